/*
 * Builds device-operation requests whose body always carries the same four keys (name, type, id
 * and state) to the shared server endpoint. The three constructors differ only in where those
 * values come from: a Device with an empty name, a Device with a given name, or four separate
 * strings. The caller posts the result with sendData.
 */
package com.torbebex.tyisa.model;

import org.json.JSONException;

public class OperateDeviceModel extends BaseModel {

	private static final String OPERATE_DEVICE_URL = "DeviceMsgFromApp";
	private static final String DEVICE_STATE_TAG = "deviceStat";
	private static final String DEVICE_TYPE_TAG = "deviceType";
	private static final String DEVICE_NAME_TAG = "deviceName";
	private static final String DEVICE_ID_TAG = "deviceID";
	/**
	 * A state value for callers to pass as the state argument.
	 */
	public static final String DELETE_DEVICE_STATE = "-1";
	
	/**
	 * The device name is sent as an empty string in this form.
	 */
	public OperateDeviceModel(Device device, String state) {
		requestURL = SERVERADDRESS + OPERATE_DEVICE_URL;
		try {
			jsonData.put(DEVICE_NAME_TAG, "");
			// Converts the int type to text, so Device.CAMERA becomes "2".
			jsonData.put(DEVICE_TYPE_TAG, device.getDeviceType() + "");
			jsonData.put(DEVICE_ID_TAG, device.getDeviceId());
			jsonData.put(DEVICE_STATE_TAG, state);

		} catch (JSONException e) {
			debugLog("OperateDeviceModel", "OperateDeviceModel" + " create json error!!");
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as the two-argument form except that deviceName is sent in place of an empty string.
	 */
	public OperateDeviceModel(Device device, String state, String deviceName) {
		requestURL = SERVERADDRESS + OPERATE_DEVICE_URL;
		try {
			jsonData.put(DEVICE_NAME_TAG, deviceName);
			jsonData.put(DEVICE_TYPE_TAG, device.getDeviceType() + "");
			jsonData.put(DEVICE_ID_TAG, device.getDeviceId());
			jsonData.put(DEVICE_STATE_TAG, state);

		} catch (JSONException e) {
			debugLog("OperateDeviceModel", "OperateDeviceModel" + " create json error!!");
			e.printStackTrace();
		}
	}
	
	/**
	 * deviceType is already a string here; appending "" only turns a null into the text "null".
	 */
	public OperateDeviceModel(String name, String deviceId, String deviceType, String state) {
		requestURL = SERVERADDRESS + OPERATE_DEVICE_URL;
		try {
			jsonData.put(DEVICE_NAME_TAG, name);
			jsonData.put(DEVICE_TYPE_TAG, deviceType + "");
			jsonData.put(DEVICE_ID_TAG, deviceId);
			jsonData.put(DEVICE_STATE_TAG, state);

		} catch (JSONException e) {
			debugLog("OperateDeviceModel", "OperateDeviceModel" + " create json error!!");
			e.printStackTrace();
		}
	}

}
