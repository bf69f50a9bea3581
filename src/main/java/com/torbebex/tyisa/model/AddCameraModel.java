package com.torbebex.tyisa.model;

import org.json.JSONException;

public class AddCameraModel extends BaseModel {

	private static final String ADD_CAMERAL_URL = "CameraAdd";

	public AddCameraModel(String deviceId, String cameralYzCode, String cameraName) {
		requestURL = SERVERADDRESS + ADD_CAMERAL_URL;
		try {
			jasonData.put("userID", deviceId);
			jasonData.put("deviceID", cameraName);
			jasonData.put("cameraYZCode", cameralYzCode);
			jasonData.put("deviceName", cameraName);

		} catch (JSONException e) {
			debugLog(getClass().getName(), "create jason error!!");
			e.printStackTrace();
		}
	}
}
