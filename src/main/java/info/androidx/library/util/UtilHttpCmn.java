/*
 * Builds an Accept-Language value from the locale in the context's current resource configuration.
 */
package info.androidx.library.util;

import android.content.Context;

public class UtilHttpCmn {

	/**
	 * 端末のロケールからAccept-Languageの値を作る(例 "ja-JP")
	 */
	public static String getCurrentAcceptLanguage(Context context) {
		return context.getResources().getConfiguration().locale.toLanguageTag();
	}
}
