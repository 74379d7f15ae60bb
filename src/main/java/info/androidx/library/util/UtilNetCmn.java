/*
 * Reports connectivity from the ConnectivityManager's active network.
 */
package info.androidx.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UtilNetCmn {

	/**
	 * ネット接続されているかどうか
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network the info is null, which counts as disconnected instead
		// of throwing.
		return info != null && info.isConnected();
	}
}
