/*
 * Builds an activation request for a device reached directly by its IP address on port 8001, with
 * a JSON body of device id, device password and user token, sent later through the inherited
 * sendData.
 */
package com.torbebex.tyisa.model;

import org.json.JSONException;

public class ActiveDeviceModel extends BaseModel {

	public ActiveDeviceModel(String deviceId, String psw, String token,
			String ip) {
		requestURL = "http://" + ip	+ ":8001/dev-activate";
		try {
			jsonData.put("login_id", deviceId );
			jsonData.put("device_pass", psw );
			jsonData.put("user_token", token );
		} catch (JSONException e) {
			debugLog(getClass().getName(), "create json error!!");
			e.printStackTrace();
		}
	}
}
