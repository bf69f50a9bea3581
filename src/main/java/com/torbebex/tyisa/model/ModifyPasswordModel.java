/*
 * Builds a password-change request for the user id stored in shared preferences, posted later with
 * sendData.
 */
package com.torbebex.tyisa.model;

import com.torbebex.tyisa.uitl.SharedPreferencesUtil;

import org.json.JSONException;

public class ModifyPasswordModel extends BaseModel {

	private static final String ADD_MODIFY_PASSWORD_URL = "UserInfoModify";

	public ModifyPasswordModel(String psw) {
		requestURL = SERVERADDRESS + ADD_MODIFY_PASSWORD_URL;
		try {
			jsonData.put("userID", SharedPreferencesUtil.getUserId());
			// The password is placed in the body unchanged; unlike RegisterModel, this class does
			// no MD5 step.
			jsonData.put("userPsw", psw);
		} catch (JSONException e) {
			debugLog(getClass().getName(), "create json error!!");
			e.printStackTrace();
		}
	}
}
