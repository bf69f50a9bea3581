// Stand-in for the camera-cloud SDK's (com.videogo) ConnectionDetector: reads Android's connectivity.
package com.videogo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

	/** No network connected. */
	private static final int NONE = 0;
	/** A mobile (cellular) network. */
	private static final int MOBILE = 1;
	/** Another network (Ethernet, Bluetooth, ...). */
	private static final int OTHER = 2;
	/** Wi-Fi, the type AddControlActivity asks for. */
	private static final int WIFI = 3;

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static int getConnectionType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return NONE;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return WIFI;
		case ConnectivityManager.TYPE_MOBILE:
			return MOBILE;
		default:
			return OTHER;
		}
	}
}
