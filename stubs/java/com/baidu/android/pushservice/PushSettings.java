// Stand-in for the push SDK's (com.baidu.android.pushservice) PushSettings: the debug switch of the push stand-in.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushSettings {

	private static boolean debugMode = false;

	/** While on, the push stand-in logs what it binds and delivers. */
	public static void enableDebugMode(Context context, boolean debugEnabled) {
		debugMode = debugEnabled;
	}

	static void log(String message) {
		if (debugMode) {
			Log.d("PushStandIn", message);
		}
	}
}
