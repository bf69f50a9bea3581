/*
 * Builds the logout request from the user id and channel id currently stored in shared
 * preferences; the caller posts it with sendData.
 */
package com.torbebex.tyisa.model;

import com.torbebex.tyisa.uitl.SharedPreferencesUtil;

import org.json.JSONException;

public class LogoutModel extends BaseModel {

	private static final String SEND_LOGIN_URL = "UserLogOut";

	public static final String LOGOUT_FAIL = "10014";

	public LogoutModel() {
		requestURL = SERVERADDRESS + SEND_LOGIN_URL;
		try {
			// Both values are read once at construction, so a model built before login holds
			// whatever was stored at that moment.
			jsonData.put("userID", SharedPreferencesUtil.getUserId());
			jsonData.put("channalID", SharedPreferencesUtil.getChannelId());
		} catch (JSONException e) {
			debugLog(getClass().getName(), "create json error!!");
			e.printStackTrace();
		}
	}
}
