// Stand-in for the camera-cloud SDK's (com.videogo) LogUtil: writes to the Android log while Config.LOGGING is on.
package com.videogo.util;

import android.util.Log;

import com.videogo.constant.Config;

public class LogUtil {

	public static void debugLog(String tag, String msg) {
		if (Config.LOGGING) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (Config.LOGGING) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
