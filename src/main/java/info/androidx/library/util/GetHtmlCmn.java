/*
 * Fetches a URL with HttpURLConnection and keeps the body as a UTF-8 string. It adds the
 * User-Agent and Accept-Language headers only when their setters were called. Set the fields
 * before run; getSorce then reads the result.
 */
package info.androidx.library.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 別スレッドでURLのページを取得する。取得できなかった時、getSorceはnullを返す。
 */
public class GetHtmlCmn extends Thread {

	private String url;
	private String userAgentString;
	private String acceptLanguage;
	/**
	 * volatile so that a thread other than the one running run sees the finished body.
	 */
	private volatile String sorce;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserAgentString(String userAgentString) {
		this.userAgentString = userAgentString;
	}

	public void setAcceptLanguage(String acceptLanguage) {
		this.acceptLanguage = acceptLanguage;
	}

	public String getSorce() {
		return sorce;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			if (userAgentString != null) {
				con.setRequestProperty("User-Agent", userAgentString);
			}
			if (acceptLanguage != null) {
				con.setRequestProperty("Accept-Language", acceptLanguage);
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) >= 0; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			con.disconnect();
			sorce = out.toString("UTF-8");
		} catch (Exception e) {
			// Any failure, including an error status thrown by getInputStream, is only logged here
			// and leaves sorce unset.
			Log.e("GetHtmlCmn", "Exception", e);
		}
	}
}
