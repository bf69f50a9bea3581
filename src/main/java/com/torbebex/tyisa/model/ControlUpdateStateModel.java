/*
 * Builds a request that asks the server for a device's update state by device id, posted later
 * with sendData.
 */
package com.torbebex.tyisa.model;

import org.json.JSONException;

public class ControlUpdateStateModel extends BaseModel {

	private static final String OPERATE_DEVICE_URL = "FetchUpdateStateFromApp";
	private static final String DEVICE_ID_TAG = "deviceID";
	/**
	 * Value strings kept for callers; this class never reads them.
	 */
	public static final String UPDATEING = "0";
	public static final String END = "1";

	public ControlUpdateStateModel(String deviceId) {
		requestURL = SERVERADDRESS + OPERATE_DEVICE_URL;
		try {
			jsonData.put(DEVICE_ID_TAG, deviceId);
		} catch (JSONException e) {
			debugLog("OperateDeviceModel", "OperateDeviceModel"
					+ " create json error!!");
			e.printStackTrace();
		}
	}
}
