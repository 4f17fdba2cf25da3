package com.sec.android.b2b.crm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks for the event logger.
 */
public class NetworkUtil {

	/**
	 * @return true when the active network is Wi-Fi and connected; false when it is another type,
	 *         not connected, or there is none (a Wi-Fi disconnection for the callers)
	 */
	public static boolean getConnectivityStatusString(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo active = cm.getActiveNetworkInfo();
		return active != null && active.getType() == ConnectivityManager.TYPE_WIFI && active.isConnected();
	}
}
