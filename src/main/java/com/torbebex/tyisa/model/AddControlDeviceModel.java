/*
 * Builds a request that adds a control device under the given id and display name on the shared
 * server, and is posted later with sendData.
 */
package com.torbebex.tyisa.model;

import org.json.JSONException;

public class AddControlDeviceModel extends BaseModel {

	private static final String ADD_CONTROL_URL = "DeviceZKAddSure";

	public AddControlDeviceModel(String deviceId, String deviceName) {
		// Endpoint names are appended directly, so SERVERADDRESS must end with a slash.
		requestURL = SERVERADDRESS + ADD_CONTROL_URL;
		try {
			jsonData.put("deviceID", deviceId);
			jsonData.put("deviceName", deviceName);

		} catch (JSONException e) {
			debugLog(getClass().getName(), "create json error!!");
			e.printStackTrace();
		}
	}
}
