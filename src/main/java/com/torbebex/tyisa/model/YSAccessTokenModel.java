/*
 * Builds a request that fetches an access token for a user id from the shared server; the caller
 * posts it with sendData.
 */
package com.torbebex.tyisa.model;

import org.json.JSONException;
import org.json.JSONObject;

public class YSAccessTokenModel extends BaseModel {

	/**
	 * Public, unlike the other models' endpoint names, so callers can refer to this endpoint.
	 */
	public static final String FETCH_ACCESS_TOKEN_URL = "FetchAccesstoken";

	public YSAccessTokenModel(String userID) {
		requestURL = SERVERADDRESS + FETCH_ACCESS_TOKEN_URL;
		jsonData = new JSONObject();
		try {
			jsonData.put("userID", userID);
		} catch (JSONException e) {
			debugLog(getClass().getName(), "create json error!!");
			e.printStackTrace();
		}
	}

}
