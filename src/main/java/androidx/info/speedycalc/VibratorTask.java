/*
 * Vibrates the device once on a background thread for a set number of milliseconds. The duration
 * is 30 unless the three-argument constructor supplies another value. The other callbacks do
 * nothing, and the result is always an empty string.
 */
package androidx.info.speedycalc;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Vibrator;

public class VibratorTask extends AsyncTask<String, Integer, String> {

    public static final String TAG = "VibratorTask";


    private MainActivity mActivity = null;
    private Vibrator mVibrator;
    private int mIntVibrator = 30;
    
    
    /**
     * The activity must be a MainActivity, or the cast throws ClassCastException.
     */
    public VibratorTask(Activity activity, Vibrator vibrator) {
        mActivity = (MainActivity)activity;
        mVibrator = vibrator;
    }

    public VibratorTask(Activity activity, Vibrator vibrator, int vibrator_milliSeconds) {
        mActivity = (MainActivity)activity;
        mVibrator = vibrator;
        mIntVibrator = vibrator_milliSeconds;
        
        
        
    }

    // 実行前のメインスレッド処理
    @Override
    protected void onPreExecute() {
    }

    // サブスレッドでの処理部分
    @Override
    protected String doInBackground(String... params) {

        // The duration is in milliseconds and is passed unchanged to Vibrator.vibrate.
        mVibrator.vibrate(mIntVibrator);

        return "";
    }

    // 途中経過をメインスレッドに表示させる
    @Override
    protected void onProgressUpdate(Integer... progress) {
    }

    // 実行終了後のメインスレッド処理
    @Override
    protected void onPostExecute(String result) {
    }

}
