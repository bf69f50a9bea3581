/*
 * Builds a registration or password-reset request. The body carries the application's current
 * session id, the user id, the verification code, an MD5 hash of the trimmed password, and the
 * reset flag. The caller posts it with sendData.
 */
package com.torbebex.tyisa.model;

import com.torbebex.tyisa.LApplication;
import com.videogo.util.MD5Util;

import org.json.JSONException;

public class RegisterModel extends BaseModel {

	private static final String SEND_Register_URL = "UserRegister";


	 public RegisterModel(String userID, String verifyCode, String name, String psw1, String isResetPsw){
		 	requestURL = SERVERADDRESS + SEND_Register_URL;
			try {
				// Reads the static session id at construction time, so it must be set before this
				// model is built.
				jsonData.put("sessionID", LApplication.currentSessionID);
				jsonData.put("userID", userID);
				jsonData.put("validateCode", verifyCode);
				// Trimming before hashing makes "abc " and "abc" hash alike; a null psw1 throws
				// NullPointerException, which the JSONException catch does not handle.
				String md5Psw = MD5Util.getMD5String(psw1.trim());
				jsonData.put("userPsw", md5Psw);
				jsonData.put("isResetPsw", isResetPsw);
			} catch (JSONException e) {
				debugLog(getClass().getName(), "create json error!!");
				e.printStackTrace();
			}
	 }
}
