package com.torbebex.tyisa.model;

import org.json.JSONException;

public class AddCameraModel extends BaseModel {

	private static final String ADD_CAMERAL_URL = "CameraAdd";

	public AddCameraModel(String deviceId, String cameralYzCode, String cameraName) {
		requestURL = SERVERADDRESS + ADD_CAMERAL_URL;
		try {
			jsonData.put("userID", deviceId);
			jsonData.put("deviceID", cameraName);
			jsonData.put("cameraYZCode", cameralYzCode);
			jsonData.put("deviceName", cameraName);

		} catch (JSONException e) {
			debugLog(getClass().getName(), "create json error!!");
			e.printStackTrace();
		}
	}
}
