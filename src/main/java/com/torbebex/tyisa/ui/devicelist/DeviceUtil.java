/*
 * Reads device capabilities from a hyphen-separated model string; an empty model, or one with
 * fewer than three parts, returns false.
 */
package com.torbebex.tyisa.ui.devicelist;

import android.text.TextUtils;

public class DeviceUtil {
	/**
	 * 是否支持wifi配置
	 */
	public static boolean isSupportWifi(String model) {
		boolean isSupport = false;

		if (!TextUtils.isEmpty(model)) {
			// Example: "AB-C1-3W" gives ["AB","C1","3W"]; the third part has W and the second has
			// no D, R or N, so Wi-Fi is supported. The letter checks are case-sensitive.
			String[] arryString = model.split("-");

			if (arryString != null && arryString.length >= 3) {
				if (arryString[2].contains("W")
						&& !arryString[1].contains("D")
						&& !arryString[1].contains("R")
						&& !arryString[1].contains("N")) {
					isSupport = true;
				} else {
					isSupport = false;
				}
			}
		}

		return isSupport;
	}

	/**
	 * 根据型号判断是否支持网络
	 */
	public static boolean isSupportNetWork(String model) {
		boolean isSupport = false;

		if (!TextUtils.isEmpty(model)) {
			String[] arryString = model.split("-");

			if (arryString != null && arryString.length >= 3) {
				// Example: "AB-C1-3W" supports network, but "AB-F1-3W" does not, because its
				// second part contains F.
				if (!arryString[1].contains("F")
						&& !arryString[1].contains("A")) {
					isSupport = true;
				} else {
					isSupport = false;
				}

			}
		}

		return isSupport;
	}
}
