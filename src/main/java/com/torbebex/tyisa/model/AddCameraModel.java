/*
 * Builds a camera-add request to the shared server, with a JSON body of user id, serial number and
 * camera code, which the caller then posts with sendData.
 */
package com.torbebex.tyisa.model;

import org.json.JSONException;

public class AddCameraModel extends BaseModel {

	private static final String ADD_CAMERAL_URL = "CameraAdd";

	public AddCameraModel(String userId, String cameralYzCode, String serialNo) {
		requestURL = SERVERADDRESS + ADD_CAMERAL_URL;
		try {
			jsonData.put("userID", userId);
			// The serial number fills both deviceID and deviceName, so a new camera starts out
			// named after its serial.
			jsonData.put("deviceID", serialNo);
			jsonData.put("cameraYZCode", cameralYzCode);
			jsonData.put("deviceName", serialNo);

		} catch (JSONException e) {
			debugLog(getClass().getName(), "create json error!!");
			e.printStackTrace();
		}
	}
}
