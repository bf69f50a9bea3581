/*
 * Builds the login request for the shared server, adding the stored channel id and a fixed user
 * type to the supplied user id and password; the caller posts it with sendData.
 */
package com.torbebex.tyisa.model;

import com.torbebex.tyisa.uitl.SharedPreferencesUtil;

import org.json.JSONException;

public class LoginModel extends BaseModel {

	private static final String SEND_LOGIN_URL = "UserLogin";
	/**
	 * Key names kept for callers; this class never reads them, and they match
	 * YSServiceStateModel's tags.
	 */
	public static final String OPEN_YS_SERVICE_STATE_TAG = "openYSServiceStat";
	public static final String YS_SECURE_VALIDATE_TAG = "secureValidate";
	public static final String USER_NAME = "userName";
	
	public LoginModel(String username, String psw) {
		requestURL = SERVERADDRESS + SEND_LOGIN_URL;
		try {
			jsonData.put("userID", username);
			// The password is sent exactly as passed in; no hashing happens here.
			jsonData.put("userPsw", psw);
			// Reads the channel id at construction time, so a value stored later is not picked up
			// by this request.
			jsonData.put("channalID", SharedPreferencesUtil.getChannelId());
			jsonData.put("userType", "2");
		} catch (JSONException e) {
			debugLog(getClass().getName(), "create json error!!");
			e.printStackTrace();
		}
	}
}
