/*
 * Thin app-side wrappers that pass locale and page-fetch work to the shared library helpers.
 */
package androidx.info.speedycalc.util;

import android.content.Context;

import info.androidx.library.util.GetHtmlCmn;
import info.androidx.library.util.UtilHttpCmn;

public class UtilHttp {

    /**
     * 端末のロケールからAccept-Languageの値を作る
     */
    public static String getCurrentAcceptLanguage(Context context) {
        return UtilHttpCmn.getCurrentAcceptLanguage(context);
    }

    /**
     * URLのページを取得する。取得できなかった時はnull
     *
     * @param url URL
     */
    public static String getHttpStr(String url) {
        GetHtmlCmn gethtml = new GetHtmlCmn();
        gethtml.setUrl(url);
        // run() is called directly, so the fetch finishes on the calling thread before getSorce is
        // read.
        gethtml.run();
        return gethtml.getSorce();
    }
}
