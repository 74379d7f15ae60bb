/*
 * Runs an AsyncTask whose background step only returns true, then rebuilds an ad area on the UI
 * thread in onPostExecute by passing the activity, layout and ad id it was constructed with to
 * AdsViewCmn.setAdsSet.
 */
package info.androidx.libraryads.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.LinearLayout;

/**
 * 非同期に処理を実行&組み込み処理を行う
 */
public class AdsTask extends AsyncTask<String, Integer, Boolean> {

	public static final String TAG = "AdsTask";
	private Activity activity = null;
	private LinearLayout adsarea;
	private String adid;

	public AdsTask(Activity activity, LinearLayout adsarea, String adid) {
		super();
		this.activity = activity;
		this.adsarea = adsarea;
		this.adid = adid;
	}

	/**
	 * 処理前にUIスレッド上でdoInBackgroundの前に実行
	 */
	@Override
	protected void onPreExecute() {
	}

	/**
	 * ここが非同期処理として、別スレッド上で行われる
	 * 
	 * @param params
	 *            String型の値を受け取る。
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		return true;
	}

	/**
	 * 処理状態の表示
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	/**
	 * ここでのみUIスレッドにアクセス可能 引数には、doInBackgroundメソッドの戻り値の型と同じものを設定する。
	 * doInbackgroundメソッドの処理が終わった後に呼び出され、戻り値を受け取る。
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		// This runs on the UI thread, which setAdsSet needs because it removes and adds views. The
		// result argument is ignored, and AdsViewCmn.FuncApp must already be set before the
		// searchteria path runs.
		AdsViewCmn.setAdsSet(activity,adsarea,adid);
	}

	/**
	 * キャンセルされたときにコールされる
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
