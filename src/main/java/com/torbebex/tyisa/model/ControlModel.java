/*
 * Builds a command request for one device. The command type is both kept in a field and written
 * into the JSON body as eventType. The request is posted later through sendData.
 */
package com.torbebex.tyisa.model;

import org.json.JSONException;

public class ControlModel extends BaseModel {

	public static final String ALREADY_LATEST_VERSION_CODE = "10015";
	/**
	 * Command type strings meant to be passed as the constructor's type argument.
	 */
	public static final String CONTROL_RESET = "2";
	public static final String CONTROL_Update = "1";
	private static final String OPERATE_DEVICE_URL = "CommandFromApp";
	private static final String EVENT_TYPE_TAG = "eventType";
	private static final String DEVICE_ID_TAG = "deviceID";

	/**
	 * type is stored before the JSON is built; a later setType changes only the field, not the
	 * eventType already placed in jsonData.
	 */
	public ControlModel(String deviceId, String type) {
		requestURL = SERVERADDRESS + OPERATE_DEVICE_URL;
		this.type = type;
		try {
			// Concatenating with an empty string turns a null type into the text "null".
			jsonData.put(EVENT_TYPE_TAG, type + "" );
			jsonData.put(DEVICE_ID_TAG, deviceId );
		} catch (JSONException e) {
			debugLog("OperateDeviceModel", "OperateDeviceModel" + " create json error!!");
			e.printStackTrace();
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	private String type;
}
