/*
 * Chooses and shows one ad inside a LinearLayout, for free builds only, marked by the "Y" flag.
 * setAdsStatus fetches an ad id from a server and saves it under the "ad_id" preference. setAds
 * later reads that id, and setAdsSet clears the layout and dispatches on the id to a startView
 * method. Static state is shared across calls: FuncApp, set at the start of setAdsStatus and
 * setAds, supplies resource ids, and mAdid records the last dispatched id so
 * startViewAdsearchteria can pick a fallback. Some ids choose their ad by hour of day or by clock
 * parity.
 */
package info.androidx.libraryads.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import info.androidx.library.FuncAppImple;
import info.androidx.library.util.GetHtmlCmn;
import info.androidx.library.util.UtilHttpCmn;
import info.androidx.library.util.UtilNetCmn;

import java.util.Calendar;

/**
 *	広告表示処理
 *	広告の状態処理をして、それに応じて広告の表示処理を実装
 *
 */
public class AdsViewCmn {

	/**
	 * Fetched ad markup is wrapped between this header and SEARCHTERIA_HTMLFOOT, giving a page
	 * with zero margins and centered content before it is loaded into a WebView.
	 */
	public static final String SEARCHTERIA_HTMLHEAD = "<html><head><meta http-equiv='content-type' content='text/html; charset=utf-8' /><meta http-equiv='content-script-type' content='text/javascript' />" +
			"</head><body topmargin='0' bottommargin='0' leftmargin='0' rightmargin='0'><div align='center'>";
	public static final String SEARCHTERIA_HTMLFOOT = "</div></body></html>";

	/**
	 * This is shared by all callers, and every resource id lookup goes through it. Calling
	 * execFinish or setAdsSet before setAdsStatus, setAds or setFuncApp has run throws a
	 * NullPointerException there.
	 */
	public static FuncAppImple FuncApp;
	public static AdView ads;
	/**
	 * Holds the id last passed to setAdsSet. It starts empty, so it matches no id constant until a
	 * dispatch happens.
	 */
	public static String mAdid = "";

	//	Activityがdestroyされるタイミングで呼び出すメソッド
	public static void execFinish(Activity activity){
		// The free flag is read from a string resource. Only the exact text "Y" goes on, and any
		// exception inside, such as a failed cast to LinearLayout, is logged rather than rethrown.
		String free = activity.getText(FuncApp.getFree()).toString();
		if(free.equals("Y")) {//無料の場合のみ
			try {
				LinearLayout adsarea = (LinearLayout) activity.findViewById(FuncApp.getAds());

				if(mAdid.equals(AD_ADSTIR)){         //	ADStir
					if(ads != null){
					}
				}
			}
			catch (Exception e) {
				Log.e("AdsView", "Exception", e);
			}
		}
	}

	// 広告ＩＤ一覧
	public static final String AD_ADMAKER = "0";
	/**
	 * Ids are single characters compared with equals, so a stored value must match exactly. A
	 * reply with extra whitespace matches none and falls to the default branch of setAdsSet.
	 */
	public static final String AD_SEARCHTERIA = "1";
	public static final String AD_MEDIBA = "2";
	public static final String AD_ADVISION = "3";
	public static final String AD_ADMOB = "4";
	public static final String AD_ADLANTIS = "5";
	public static final String AD_IMOBILE = "6";
	public static final String AD_NEND = "7";
	public static final String AD_ADMAKER2 = "8";
	public static final String AD_MORAS = "9";
	public static final String AD_MEDIBA2 = "a";
	public static final String AD_ADPAPRI = "b";
	public static final String AD_FLUCT = "c";
	public static final String AD_GLAM = "d";
	public static final String AD_ADRESULT = "e";
	public static final String AD_SEARCHTERIAAD_ADRESULT = "f";
	public static final String AD_SEARCHTERIAAD_GLAM12 = "g";
	public static final String AD_SEARCHTERIAAD_ADRESULT12 = "h";
	public static final String AD_ADVISION_ADRESULT = "i";
	public static final String AD_AMOAD = "j";
	public static final String AD_ADPAPRI_AMOAD = "k";
	public static final String AD_MICROAD = "l";
	public static final String AD_ADSTIR = "m";
	public static final String AD_NENDSDK = "n";
	public static final String AD_SEARCHTERIA_AD_ADSTIR = "o";
	public static final String AD_SEARCHTERIA_AD_MICROAD = "p";
	public static final String AD_GMOSSP = "q";
	public static final String AD_SEARCHTERIA_RAND_NEND_IMOB = "r";

	//	表示する広告IDをサーバーから取得して保存する
	public static void setAdsStatus(Activity activity , String free , FuncAppImple funcapp ){
		// FuncApp is set first so the getAppid lookup below works even on the very first call.
		setFuncApp(funcapp);
		if(free.equals("Y")) {
			//	ネット接続されているかどうかを確認
			boolean chk = false;
			// When offline, nothing is fetched and the previously stored ad_id stays as it was.
			if(UtilNetCmn.isConnected(activity.getApplicationContext()))
				chk = true;
			if(chk){
				String url = "";

				// A JP locale uses the plain app URL, and every other country gets "e" appended to
				// the app id.
				if(activity.getResources().getConfiguration().locale.getCountry().equals("JP"))
					url = "http://ads.example/app/" + activity.getText(FuncApp.getAppid()).toString();
				else
					url = "http://ads.example/app/" + activity.getText(FuncApp.getAppid()).toString() + "e";

				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
				try{
					GetHtmlCmn gethtml = new GetHtmlCmn();
					gethtml.setUrl(url);
					gethtml.start();

					// Blocks the calling thread for at most one second. Whatever getSorce returns
					// after that wait decides whether an id is stored.
					gethtml.join(1000);
					String sorce = gethtml.getSorce();
					// A null or empty reply keeps the old stored id. Otherwise the whole reply
					// body, untrimmed, becomes the new ad_id.
					if(sorce != null && !sorce.equals("")) {
						SharedPreferences.Editor ae = pref.edit();
						ae.putString("ad_id", sorce);
						// commit writes synchronously, so a setAds call right after this sees the
						// new id.
						ae.commit();
					}
				}
				catch(Exception e) {
					// Any failure during the fetch or the save is only logged, and the stored id
					// is left as it was.
					Log.e("setAdsStatus", "Exception", e);
				}
			}
		}
	}

	public static void setFuncApp(FuncAppImple funcapp){
		FuncApp = funcapp;
	}

	//	広告を表示する
	public static void setAds(Activity activity , String free , FuncAppImple funcapp ) {
		setFuncApp(funcapp);
		if(free.equals("Y")) {//無料の場合のみ
			LinearLayout adsarea = (LinearLayout) activity.findViewById(FuncApp.getAds());
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
			// When nothing has been stored yet, the id defaults to AD_SEARCHTERIA.
			String adid = pref.getString("ad_id", AD_SEARCHTERIA);

			setAdsSet(activity,adsarea,adid);
		}
	}

	public static void setAdsSet(Activity activity , LinearLayout adsarea , String adid){
		
		// This must be set before dispatching, because startViewAdsearchteria reads mAdid to
		// choose its fallback ad.
		mAdid = adid;

		int intfor = adsarea.getChildCount();
		// Children are removed from the last index down, so the indices still to be removed stay
		// valid. With 3 children, indices 2, 1 and then 0 go.
		for (int instfor = intfor - 1; instfor >= 0; instfor--) {
			adsarea.removeViewAt(instfor);
		}

		//	ネット接続されているかどうかを確認
		boolean chk = false;
		if(UtilNetCmn.isConnected(activity.getApplicationContext()))
			chk = true;
		
		// When not connected, the area is left empty after being cleared.
		if(chk){
			// Several ids share one method: AD_ADMAKER2 uses startViewAdMaker,
			// AD_ADVISION_ADRESULT uses startViewAdVision and AD_ADPAPRI_AMOAD uses
			// startViewAdpapri. All combined searchteria ids go to startViewAdsearchteria, and an
			// unknown id falls through to startViewNend.
			if (adid.equals(AD_ADMAKER))			//	ADMAKER
				startViewAdMaker(activity , adsarea);
			else if (adid.equals(AD_SEARCHTERIA))   //	searchteria
				startViewAdsearchteria(activity , adsarea);
			else if (adid.equals(AD_MEDIBA))        //	Mediba
				startViewMediba(activity , adsarea);
			else if (adid.equals(AD_ADVISION))      //	AdVision
				startViewAdVision(activity , adsarea);
			else if (adid.equals(AD_ADMOB))         //	AdMob
				startViewAdmob(activity , adsarea);
			else if (adid.equals(AD_ADLANTIS))      //	Adlantis
				startViewAdlantis(activity , adsarea);
			else if (adid.equals(AD_IMOBILE))       //	iMobile
				startViewImobile(activity , adsarea);
			else if (adid.equals(AD_NEND))          //	nend
				startViewNend(activity , adsarea);
			else if (adid.equals(AD_ADMAKER2))      //	ADMAKER
				startViewAdMaker(activity , adsarea);
			else if (adid.equals(AD_MORAS))         //	MORAS
				startViewMoras(activity , adsarea);
			else if (adid.equals(AD_MEDIBA2))       //	Mediba
				startViewMediba2(activity , adsarea);
			else if (adid.equals(AD_ADPAPRI))       //	ADPapri
				startViewAdpapri(activity , adsarea);
			else if (adid.equals(AD_FLUCT))         //	Fluct
				startViewAdFluct(activity , adsarea);
			else if (adid.equals(AD_GLAM))          //	GLAM
				startViewAdGlam(activity , adsarea);
			else if (adid.equals(AD_ADRESULT))      //	ADResult
				startViewAdAdresult(activity , adsarea);
			else if (adid.equals(AD_SEARCHTERIAAD_ADRESULT))    //	searchteria and adresult
				startViewAdsearchteria(activity , adsarea);
			else if (adid.equals(AD_SEARCHTERIAAD_GLAM12))      //	searchteria and GLAMPoint
				startViewAD_SEARCHTERIAAD_GLAM12(activity , adsarea);
			else if (adid.equals(AD_SEARCHTERIAAD_ADRESULT12))  //	searchteria and ADResult
				startViewAD_SEARCHTERIAAD_ADRESULT12(activity , adsarea);
			else if (adid.equals(AD_ADVISION_ADRESULT))         //	Advision and ADResult
				startViewAdVision(activity , adsarea);
			else if (adid.equals(AD_AMOAD))                     //	Amoad
				startViewAmoad(activity , adsarea);
			else if (adid.equals(AD_ADPAPRI_AMOAD))             //	ADPapri and Amoad
				startViewAdpapri(activity , adsarea);
			else if (adid.equals(AD_MICROAD))                   //	MicroAd
				startViewMicroad(activity , adsarea);
			else if (adid.equals(AD_ADSTIR))				//	ADStir
				startViewAdstir(activity , adsarea);
			else if (adid.equals(AD_NENDSDK))               //	nendSDK
				startViewNendsdk(activity , adsarea);
			else if (adid.equals(AD_SEARCHTERIA_AD_ADSTIR))  //	searchteria and ADStir
				startViewAdsearchteria(activity , adsarea);
			else if (adid.equals(AD_SEARCHTERIA_AD_MICROAD))  //	searchteria and MicroAd
				startViewAdsearchteria(activity , adsarea);
			else if (adid.equals(AD_SEARCHTERIA_RAND_NEND_IMOB))//	searchteria and nendSDK/iMobile
				startViewAdsearchteria(activity, adsarea);
			else if (adid.equals(AD_GMOSSP))                //	GMOSSP
				startViewGmossp(activity, adsarea);
			else									//	上記以外
				startViewNend(activity , adsarea);
		}
	}

	public static void startViewAdMaker(Activity activity , LinearLayout adsarea) {//ADMAKER
	}

	public static void startViewMoras(Activity activity , LinearLayout adsarea) {
	}

	public static void startViewAdpapri(Activity activity, LinearLayout adsarea) {
	}

	/**
	 * searchteriaを表示
	 * @param activity 当クラスのインスタンスを利用しているActivity
	 * @param adsarea  広告を表示するLayout
	 */
	public static void startViewAdsearchteria(final Activity activity, LinearLayout adsarea){
		//	ウェブビューを生成
		WebView ads=new WebView(activity);

		// The settings are read here so the WebView's own user agent can be sent with the fetch
		// below.
		final WebSettings webSettings = ads.getSettings();

		// Full width and content height, so the banner takes only the height its markup needs.
		ads.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		ads.setBackgroundColor(Color.WHITE);
		ads.setPadding(0, 0, 0, 0);
		ads.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		ads.getSettings().setJavaScriptEnabled(true);       // JavaScript
		// Caching is turned off so each display loads the markup fresh.
		ads.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);          //キャッシュを使用しない

		//WebViewの設定
		if (Build.VERSION.SDK_INT >= 21) {
			// Only on API 21 and above, a tapped link is handed to an ACTION_VIEW intent instead
			// of loading inside the banner.
			ads.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						activity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// No app opens this link, so it is left alone.
					}
					// Returning true stops the WebView from also loading the URL itself, even when
					// no app could open it.
					return true;
				}
			});
		}

		//	リクエストヘッダーを設定
		String language = UtilHttpCmn.getCurrentAcceptLanguage(activity);
		//	表示するURLを設定
		String url = "http://op.searchteria.co.jp/ads/op_tag_sp.ad?spid="+ FuncApp.getSEARCHTERIA_ID() +"&guid=on";
		// The fetch is sent with this user agent and the current Accept-Language, so the server
		// sees the same client as the WebView.
		String userAgent = webSettings.getUserAgentString(); // ユーザーエージェント取得

		String sorce = "";
		try{
			GetHtmlCmn gethtml = new GetHtmlCmn();
			gethtml.setUrl(url);
			gethtml.setUserAgentString(userAgent);
			gethtml.setAcceptLanguage(language);
			gethtml.start();

			// Blocks the caller for up to two seconds. Whatever getSorce returns after that
			// chooses between showing this ad and a fallback.
			gethtml.join(2000);            // ２秒待つ
			sorce = gethtml.getSorce();
			if(sorce != null && !sorce.equals("")) {
				// Every "document.write('" wrapper is stripped. When more than 3 characters
				// remain, the last two are cut, so a 10-character remainder becomes 8.
				sorce = sorce.replace("document.write('","");
				if(sorce.length() > 3)
					sorce = sorce.substring(0,sorce.length()-2);

				String data = SEARCHTERIA_HTMLHEAD + sorce + SEARCHTERIA_HTMLFOOT;
				// With a null base URL, the page is loaded from the string alone. The view is
				// added only when markup was received.
				ads.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
				adsarea.addView(ads);
			}
			else{
			//	searchteriaが取得できない時は別の広告を表示する。
				if(activity.getResources().getConfiguration().locale.getCountry().equals("JP")){
					if(mAdid.equals(AD_SEARCHTERIAAD_ADRESULT))         	//	ADResult
						startViewAdAdresult(activity , adsarea);
					else if(mAdid.equals(AD_SEARCHTERIA_AD_ADSTIR))       	//	ADStir
						startViewAdstir(activity , adsarea);
					else if(mAdid.equals(AD_SEARCHTERIA_AD_MICROAD))       	//	MicroAd
						startViewMicroad(activity , adsarea);
					else if(mAdid.equals(AD_SEARCHTERIA_RAND_NEND_IMOB)){
						//時間を取得
						long unxtime = Calendar.getInstance().getTimeInMillis();
						// This uses the parity of the current millisecond time: 1000 is even and
						// goes to startViewImobile, while 1001 goes to startViewNendsdk.
						if(unxtime % 2 == 0)   startViewImobile(activity , adsarea);
						else                   startViewNendsdk(activity , adsarea);
					}
					else startViewNendsdk(activity , adsarea);              //	それ以外の場合はnendSDK
				}
				else startViewAdmob(activity , adsarea);
			}
		}
		catch(Exception e) {
			// Fetch and view errors are only logged, so the area may stay empty.
			Log.e("startViewAdsearchteria", "Exception", e);
		}
	}

	public static void startViewAdVision(Activity activity ,LinearLayout adsarea) {//AdVision
	}

	public static void startViewAdlantis(Activity activity, LinearLayout adsarea) {//アドランティス
	}

	public static void startViewAdmob(Activity activity, LinearLayout adsarea) {//AdMob
	}

	public static void startViewMediba(Activity activity , LinearLayout adsarea ) {//Mediba AD
	}

	/**
	 * iMobileを表示
	 * @param activity 当クラスのインスタンスを利用しているActivity
	 * @param adsarea  広告を表示するLayout
	 */
	public static void startViewImobile(Activity activity, LinearLayout adsarea){
	}

	/**
	 * Nendを表示
	 * @param activity 当クラスのインスタンスを利用しているActivity
	 * @param adsarea  広告を表示するLayout
	 */
	public static void startViewNend(Activity activity, LinearLayout adsarea) {//nend
		// The banner is built the same way as in startViewAdsearchteria, but it loads a page
		// bundled in the app assets, and no WebViewClient is set.
		WebView ads=new WebView(activity);

		ads.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		ads.setBackgroundColor(Color.WHITE);
		ads.setPadding(0, 0, 0, 0);
		ads.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		ads.getSettings().setJavaScriptEnabled(true);       // JavaScript
		ads.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);          //キャッシュを使用しない
		// The file path refers to the APK's assets folder, so this needs no fetch by this code.
		ads.loadUrl("file:///android_asset/nend.html");
		adsarea.addView(ads);
	}

	/**
	 * GMOSSPを表示
	 * @param activity 当クラスのインスタンスを利用しているActivity
	 * @param adsarea  広告を表示するLayout
	 */
	public static void startViewGmossp(Activity activity , LinearLayout adsarea) {

		// This is set up like startViewNend and differs only in the bundled asset page it loads.
		WebView ads=new WebView(activity);

		ads.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		ads.setBackgroundColor(Color.WHITE);
		ads.setPadding(0, 0, 0, 0);
		ads.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		ads.getSettings().setJavaScriptEnabled(true);       // JavaScript
		ads.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);          //キャッシュを使用しない

		ads.loadUrl("file:///android_asset/gmossp.html");
		adsarea.addView(ads);
	}

	/**
	 * NendSdkを表示
	 * @param activity 当クラスのインスタンスを利用しているActivity
	 * @param adsarea  広告を表示するLayout
	 */
	public static void startViewNendsdk(Activity activity , LinearLayout adsarea) {
	}

	public static void startViewAdFluct(Activity activity, LinearLayout adsarea) {//Fluct
	}

	public static void startViewMediba2(Activity activity, LinearLayout adsarea) {//Mediba
	}

	/**
	 * GLAMを表示
	 * @param activity 当クラスのインスタンスを利用しているActivity
	 * @param adsarea  広告を表示するLayout
	 */
	public static void startViewAdGlam(Activity activity, LinearLayout adsarea) {
		// The GLAM id therefore shows whatever startViewAdpapri shows.
		startViewAdpapri(activity, adsarea);
	}


	public static void startViewAdAdresult(Activity activity , LinearLayout layout) {//AdResult
	}

	public static void startViewAmoad(Activity activity, LinearLayout adsarea) {//Amoad(ad-amoAd)
		// The Amoad id is served by the bundled nend page.
		startViewNend(activity , adsarea);
	}

	public static void startViewMicroad(Activity activity, LinearLayout adsarea) {//MicroAd
		// The MicroAd id, including the MicroAd fallback from startViewAdsearchteria, ends up on
		// the bundled nend page.
		startViewNend(activity , adsarea);
	}

	public static void startViewAdstir(Activity activity, LinearLayout adsarea) {//ADStir
	}

	public static void startViewAD_SEARCHTERIAAD_GLAM12(Activity activity, LinearLayout adsarea) {
		// Hours 13 to 23 pick startViewAdGlam, and hours 0 to 12 pick searchteria. At 12:59 the
		// hour is 12, which is not greater than 12, so searchteria is shown.
		if(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 12){//13時以降はGLAM
			startViewAdGlam(activity , adsarea);
		}
		else{
			startViewAdsearchteria(activity , adsarea);
		}
	}

	public static void startViewAD_SEARCHTERIAAD_ADRESULT12(Activity activity, LinearLayout adsarea) {
		// This uses the same split as the GLAM variant: hours 13 to 23 go to startViewAdAdresult,
		// and the rest go to startViewAdsearchteria.
		if(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 12){//13時以降はAdResult
			startViewAdAdresult(activity , adsarea);
		}
		else{
			startViewAdsearchteria(activity , adsarea);
		}
	}
}
