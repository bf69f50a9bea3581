// Stand-in for the camera-cloud SDK's (com.videogo) Utils: the toasts the app's camera tasks show.
package com.videogo.util;

import android.content.Context;
import android.widget.Toast;

public class Utils {

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	/** The message followed by the error code, when there is one (not 0). */
	public static void showToast(Context context, int resId, int errorCode) {
		String text = context.getString(resId);
		if (errorCode != 0) {
			text = text + " (" + errorCode + ")";
		}
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
