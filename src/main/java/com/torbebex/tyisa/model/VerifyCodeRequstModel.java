/*
 * Builds a request for a verification code sent to a phone number, flagging whether it is for a
 * password reset; the caller posts it with sendData.
 */
package com.torbebex.tyisa.model;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeRequstModel extends BaseModel {

	private static final String IS_RESET_PSW_TAG = "isResetPsw";
	private static final String SEND_VERRIFY_CODE_URL = "FetchShortMessage";

	public VerifyCodeRequstModel(String phoneNum, boolean isRestPsw) {
		requestURL = SERVERADDRESS + SEND_VERRIFY_CODE_URL;
		// Replaces the empty object inherited from BaseModel, so the body holds only the two keys
		// put below.
		jsonData = new JSONObject();
		try {
			jsonData.put("userID", phoneNum);
			// The boolean is sent as text, so true becomes "1" and false becomes "0".
			jsonData.put(IS_RESET_PSW_TAG, (isRestPsw?1:0) + "");
		} catch (JSONException e) {
			debugLog(getClass().getName(), "create json error!!");
			e.printStackTrace();
		}
	}
}
