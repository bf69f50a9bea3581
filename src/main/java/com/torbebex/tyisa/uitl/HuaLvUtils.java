/*
 * Static helpers used across the app: read a string from the application's manifest meta-data,
 * show a long toast, parse a server reply into JSON, check an 11-digit mobile number, read the
 * connected Wi-Fi name and format the current time. The methods share no state. Each works only on
 * its arguments and the system services it looks up.
 */
package com.torbebex.tyisa.uitl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class HuaLvUtils {

	/** 手机号：11位，1开头，第二位3-9 */
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 读取application的meta-data，没有时返回null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		// GET_META_DATA is needed, or ai.metaData is not filled in.
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// Bundle.getString gives null both for a missing key and for a value that is not a
			// String, so an integer meta-data value also comes back as null.
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			// Treated the same as a missing key, so callers only need to handle null.
			return null;
		}
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 服务器返回的msg文本转成JSONObject
	 */
	public static JSONObject generateReturnJson(String msg) throws JSONException {
		return new JSONObject(msg);
	}

	/**
	 * 是否为11位手机号
	 */
	public static boolean isMobile(String number) {
		// Example: a number with 1 then 3 followed by nine digits matches. A number whose second
		// digit is 2, or one with 12 digits, fails.
		return number != null && MOBILE_PATTERN.matcher(number).matches();
	}

	/**
	 * 当前连接的Wi-Fi名称（去掉两边的引号），没有时返回空串
	 */
	public static String getSSID(Context context) {
		// The service is looked up through the application context, so the Context passed in may
		// be an Activity.
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		if (ssid == null) {
			return "";
		}
		// The length check keeps a lone quote character as it is. With length 1 it both starts and
		// ends with a quote, and substring(1, 0) would throw. A name quoted on both sides loses
		// only the outer pair.
		if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/**
	 * 当前时间，yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// threads.
		return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(new Date());
	}
}
