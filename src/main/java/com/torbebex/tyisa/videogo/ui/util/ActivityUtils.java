/*
 * Shared reactions to cloud-service errors: send the user back to the login screen, or show a long
 * toast about a device error.
 */
package com.torbebex.tyisa.videogo.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.torbebex.tyisa.R;
import com.torbebex.tyisa.main.LoginActivity;

/**
 * 萤石云操作出错时的公共处理
 */
public class ActivityUtils {

	/**
	 * 会话失效（accessToken过期）：回到登录界面重新登录，登录后重新获取accessToken
	 */
	public static void handleSessionException(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
		// Finishing removes the current screen, so Back from login does not return to it.
		activity.finish();
	}

	/**
	 * 设备硬件错误：提示用户，hint为空时用默认提示
	 */
	public static void handleHardwareError(Activity activity, String hint) {
		// Only null falls back to the default text. An empty hint is shown as an empty toast.
		String text = hint != null ? hint : activity.getString(R.string.device_error);
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
	}
}
