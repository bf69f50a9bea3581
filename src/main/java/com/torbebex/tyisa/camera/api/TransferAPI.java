/*
 * Wraps two Ezviz open-service calls as static boolean helpers: first request an SMS code for a
 * phone number, then open the service with that number and code.
 */
package com.torbebex.tyisa.camera.api;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.util.LogUtil;

/**
 * 萤石云服务的请求：获取开通服务的短信验证码，用验证码开通服务
 */
public class TransferAPI {

	private static final String TAG = "TransferAPI";

	/**
	 * 请萤石云给该手机号发送开通服务的验证码
	 * @return 发送成功
	 */
	public static boolean openYSServiceSmsCode(String phone) {
		// Success means the SDK call returned without throwing a BaseException; other exceptions
		// are not caught and reach the caller.
		try {
			EzvizAPI.getInstance().getOpenServiceSmsCode(phone);
			return true;
		} catch (BaseException e) {
			LogUtil.debugLog(TAG, "openYSServiceSmsCode fail :" + e.getErrorCode());
			return false;
		}
	}

	/**
	 * 用短信验证码开通该手机号的萤石云服务
	 * @return 开通成功
	 */
	public static boolean openYSService(String phone, String smsCode) {
		try {
			EzvizAPI.getInstance().openService(phone, smsCode);
			return true;
		} catch (BaseException e) {
			LogUtil.debugLog(TAG, "openYSService fail :" + e.getErrorCode());
			return false;
		}
	}
}
