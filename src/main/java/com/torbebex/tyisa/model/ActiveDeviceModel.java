package com.torbebex.tyisa.model;

import org.json.JSONException;

public class ActiveDeviceModel extends BaseModel {

	public ActiveDeviceModel(String deviceId, String psw, String token,
			String ip) {
		requestURL = "http://" + ip	+ ":8001/dev-activate";
		try {
			jasonData.put("login_id", deviceId );
			jasonData.put("device_pass", psw );
			jasonData.put("user_token", token );
		} catch (JSONException e) {
			debugLog(getClass().getName(), "create jason error!!");
			e.printStackTrace();
		}
	}
}
