/*
 * Runs AdsViewCmn.setAdsStatus off the UI thread with the activity, free flag and app settings
 * given to the constructor.
 */
package info.androidx.libraryads.util;

import android.app.Activity;
import android.os.AsyncTask;

import info.androidx.library.FuncAppImple;

/**
 * 表示する広告IDの取得・保存を非同期に行う
 */
public class AdsStatusTask extends AsyncTask<String, Integer, Boolean> {

	public static final String TAG = "AdsStatusTask";
	private Activity activity = null;
	private String free;
	private FuncAppImple funcapp;

	public AdsStatusTask(Activity activity, String free, FuncAppImple funcapp) {
		super();
		this.activity = activity;
		this.free = free;
		this.funcapp = funcapp;
	}

	/**
	 * ここが非同期処理として、別スレッド上で行われる
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		AdsViewCmn.setAdsStatus(activity, free, funcapp);
		// The String params are ignored, and the result is always true.
		return true;
	}
}
