/*
 * Vibrates for the given milliseconds through the system vibrator service and does nothing when
 * the service is missing or the device reports no vibrator.
 */
package com.torbebex.tyisa.uitl;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动提醒
 */
public class VibratorUtil {

	/**
	 * 震动milliseconds毫秒
	 */
	public static void vibrate(Context context, long milliseconds) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null && vibrator.hasVibrator()) {
			vibrator.vibrate(milliseconds);
		}
	}
}
