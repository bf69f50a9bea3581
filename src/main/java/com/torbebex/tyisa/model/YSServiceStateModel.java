/*
 * Builds a request that saves two on/off settings for a user to the shared server. Both booleans
 * are encoded as "1" or "0" in the body, and the caller posts it with sendData.
 */
package com.torbebex.tyisa.model;

import org.json.JSONException;

public class YSServiceStateModel extends BaseModel {

	/**
	 * Key names kept for callers; the constructor writes the same key strings as literals instead
	 * of using these constants.
	 */
	public static final String OPEN_YS_SERVICE_STATE_TAG = "openYSServiceStat";
	public static final String YS_SECURE_VALIDATE_TAG = "secureValidate";
	public static final String USER_NAME_TAG = "userName";
	private static final String SAVE_YS_SERVICE_STATE_URL = "UpdateYSStat";

	public YSServiceStateModel(String userId, boolean openYSServiceStat,
			boolean secureValidate) {
		requestURL = SERVERADDRESS + SAVE_YS_SERVICE_STATE_URL;
		try {
			jsonData.put("userID", userId);
			// true is sent as "1" and false as "0"; for example, (id, false, true) sends
			// secureValidate "1" and openYSServiceStat "0".
			jsonData.put("secureValidate", secureValidate ? "1" : "0");
			jsonData.put("openYSServiceStat", openYSServiceStat ? "1" : "0");
		} catch (JSONException e) {
			debugLog(getClass().getName(), "create json error!!");
			e.printStackTrace();
		}
	}

}
