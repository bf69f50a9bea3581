package com.torbebex.tyisa.model;

import org.json.JSONException;
import org.json.JSONObject;

public class YSAccessTokenModel extends BaseModel {

	public static final String FETCH_ACCESS_TOKEN_URL = "FetchAccesstoken";

	public YSAccessTokenModel(String userID) {
		requestURL = SERVERADDRESS + FETCH_ACCESS_TOKEN_URL;
		jasonData = new JSONObject();
		try {
			jasonData.put("userID", userID);
		} catch (JSONException e) {
			debugLog(getClass().getName(), "create jason error!!");
			e.printStackTrace();
		}
	}

}
