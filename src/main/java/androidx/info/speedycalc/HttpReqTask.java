/*
 * Fetches the exchange rate between MainActivity's base and target currencies off the main thread,
 * with an indeterminate progress dialog shown meanwhile. The background step either short-circuits
 * to a rate of 1 for identical codes or scrapes the rate from an HTML page. It stores the rate in
 * mActivity.mCurValue and in the "curvalue" preference. onPostExecute then writes the rate into
 * the target text field on "YES", or shows a toast otherwise.
 */
package androidx.info.speedycalc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.info.speedycalc.util.UtilHttp;

import info.androidx.library.util.GetHtmlCmn;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpReqTask extends AsyncTask<String, Integer, String> {

    public static final String TAG = "HttpReqTask";


    private MainActivity mActivity = null;
    private String mCurBase = null;
    private String mCurTarget = null;
    private ProgressDialog mProgressDialog = null;

    
    /**
     * The currency codes are copied here, so later changes in the activity do not affect this
     * request. The activity must be a MainActivity, or the cast throws.
     */
    public HttpReqTask(Activity activity) {
        mActivity = (MainActivity)activity;
        mCurBase = mActivity.mCurBase;
        mCurTarget = mActivity.mCurTarget;
    }

    // 通信前のメインスレッド処理
    @Override
    protected void onPreExecute() {
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage("Loading...");    
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }

    // サブスレッドでの処理部分
    @Override
    protected String doInBackground(String... params) {

        return getSourceOperations();
    }

    // 途中経過をメインスレッドに表示させる
    @Override
    protected void onProgressUpdate(Integer... progress) {
        mProgressDialog.setProgress(progress[0]);
    }

    // 通信終了後のメインスレッド処理
    @Override
    protected void onPostExecute(String result) {

        // getSourceOperations always returns "YES" or "NO", so result is never null here.
        if (result.equals("YES")) {
        	//すべてOK
        	mActivity.mTxtCurrencyTarget.setText(String.valueOf(mActivity.mCurValue));

        	
        }else {
        	Toast.makeText(mActivity.getApplicationContext(), mActivity.getText(R.string.getratebutout), Toast.LENGTH_SHORT).show();
        }

        mProgressDialog.dismiss();
    }






	private String getSourceOperations() {
    	
    	String result = "NO";
    	
    	// The comparison ignores case, so "usd" against "USD" needs no network call and yields
    	// exactly 1.
    	if (mCurBase.toUpperCase().equals(mCurTarget.toUpperCase())) {
    		mActivity.mCurValue = new BigDecimal(1.0);
	    	result = "YES";
	    	
	    	SharedPreferences.Editor editor = mActivity.sharedPreferences.edit();
	 	   editor.putString("curvalue", String.valueOf(mActivity.mCurValue));
	 	   editor.commit();
	     	

    	}else {
    	
    	//言語取得
	  	 String langaue = UtilHttp.getCurrentAcceptLanguage(mActivity);
	  	
	  	String url = mActivity.sharedPreferences.getString("rateurl", "https://www.google.com/finance/converter") + "?a=$amount&from=" + mCurBase.toUpperCase() + "&to=" + mCurTarget.toUpperCase();
	
	  	String useraget = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1)";
		    try {
		    final GetHtmlCmn th = new GetHtmlCmn();
		      th.setUrl(url);
		      th.setUserAgentString(useraget);
		      th.setAcceptLanguage(langaue);
		      
		      th.start();
		      // Waits at most two seconds for the fetch thread, then reads whatever page text it
		      // holds. A null or empty page skips parsing and leaves result as "NO".
		      th.join(2000);
		      final String sorce = th.getSorce();
		    
		      String word = null;
		      if (sorce == null || sorce.equals("")) {
		      }else {
		    	  // Keeps the text from the first "bld>" marker up to the first occurrence of the
		    	  // target code, then strips spaces and the marker. For target USD, "bld>0.0091
		    	  // USD" becomes "bld>0.0091 ", then "0.0091".
		    	  word = sorce.substring(sorce.indexOf("bld>"));
		
		    	  word = word.substring(0, word.indexOf(mCurTarget.toUpperCase())).replaceAll(" ", "").replaceAll("bld>", "");
		
		    	  //ここで通貨値作成
		    	  // Text that is not a number throws here, and a missing marker throws in
		    	  // substring. Both are caught, so mCurValue stays unchanged.
		    	  mActivity.mCurValue = new BigDecimal(word);
		    	  
		    	  SharedPreferences.Editor editor = mActivity.sharedPreferences.edit();
		       	  editor.putString("curvalue", String.valueOf(mActivity.mCurValue));
		       	  editor.commit();
		    	  
		    	  
		    	  result = "YES";
		      }
		      
		    } catch (final Exception e) {
		      // Any exception in fetching or parsing lands here. Because result is set only after
		      // the rate is saved, the task then reports "NO".
		      Log.e("DEBUGTAG", "Exception", e);
		      //例外発生
		    }
    	} // if-else

    	return result;
    }

    
    
	/**
	 * Wraps the reply in brackets so a single JSON object parses as a one-element array. For each
	 * object whose "icc" flag is true, the rate is the "rhs" text up to its first space, keeping
	 * only digits and dots, so "0.0091 U.S. dollars" gives 0.0091. With no space in "rhs", the
	 * rate stays 1.
	 */
	private String getSourceOperationsold() {
    	
    	String result = "NO";
    	try {
    		//httpレスポンスオブジェクト作成
    		final String json = "[" +
    				UtilHttp.getHttpStr("http://www.google.com/ig/calculator?hl=en&q=1" 
    		+ mCurBase.toUpperCase() + "%3D%3F" + mCurTarget.toUpperCase()) + "]";

    		Log.v("aaa", json);
    		   
            final JSONArray jsons = new JSONArray(json); 
            for (int i = 0; i < jsons.length(); i++) { 

            	final JSONObject jsonObj = jsons.getJSONObject(i);
            	
            	if (jsonObj.getBoolean("icc")) {
	            	//ここで通貨値作成
	            	BigDecimal curValue = new BigDecimal(1.0);
	            	
	            	String strTarget = jsonObj.getString("rhs");
	            	
	            	int intfind = strTarget.indexOf(" ");
	            	if (intfind>=0) {
	                	strTarget = strTarget.substring(0, intfind);
	                	
	        			String strData = "";
	                	
	        			final Pattern pt = Pattern.compile("[0-9.]");
	        			final Matcher mt = pt.matcher(strTarget);
	        			while (mt.find()) {
	        				strData = strData + mt.group(0);
	        			}
	        			
	            		curValue = new BigDecimal(strData);
	            	}
	            	mActivity.mCurValue = curValue;
	            	
	            	SharedPreferences.Editor editor = mActivity.sharedPreferences.edit();
	         	   	editor.putString("curvalue", String.valueOf(mActivity.mCurValue));
	         	   	editor.commit();

	            	result = "YES";
            	}
            	
            }
    	} catch (final Exception e) {
    		Log.e("DEBUGTAG", "Exception", e);
    	}

    	return result;
    	
    }
}
