// Stand-in for the camera-cloud SDK's (com.videogo.openapi) EzvizAPI: the cloud's account calls, here the SMS
// code that opens the camera service for a phone number, opening it, and the cloud login page.
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.util.LogUtil;

public class EzvizAPI {

	private static final String TAG = "EzvizAPI";

	private static final EzvizAPI sInstance = new EzvizAPI();

	public static EzvizAPI getInstance() {
		return sInstance;
	}

	/** The cloud sends the number an SMS code (printed by CameraCloud). */
	public void getOpenServiceSmsCode(String phone) throws BaseException {
		CameraCloud.issueSmsCode(phone);
	}

	/** Opens the camera service of the number with the SMS code it was sent. */
	public void openService(String phone, String smsCode) throws BaseException {
		CameraCloud.openService(phone, smsCode);
	}

	/**
	 * The session with the cloud is over: the access token is dropped and the user has to log in to the
	 * cloud again (the stand-in has no login page of its own).
	 */
	public void gotoLoginPage() {
		EZOpenSDK sdk = EZOpenSDK.getInstance();
		if (sdk != null) {
			sdk.setAccessToken(null);
		}
		LogUtil.debugLog(TAG, "camera cloud login needed");
	}
}
