package com.torbebex.tyisa.model;

import com.torbebex.tyisa.uitl.SharedPreferencesUtil;

import org.json.JSONException;

public class LogoutModel extends BaseModel {

	private static final String SEND_LOGIN_URL = "UserLogOut";

	public static final String LOGOUT_FAIL = "10014";

	public LogoutModel() {
		requestURL = SERVERADDRESS + SEND_LOGIN_URL;
		try {
			jasonData.put("userID", SharedPreferencesUtil.getUserId());
			jasonData.put("channalID", SharedPreferencesUtil.getChannelId());
		} catch (JSONException e) {
			debugLog(getClass().getName(), "create jason error!!");
			e.printStackTrace();
		}
	}
}
