/*
 * Builds a device-list query for a user id against the shared server; the caller posts it with
 * sendData.
 */
package com.torbebex.tyisa.model;

import org.json.JSONException;

public class DeviceListModel extends BaseModel {

	private static final String ADD_DEVICELIST_URL = "DeviceQuery";

	public DeviceListModel(String userId) {
		requestURL = SERVERADDRESS + ADD_DEVICELIST_URL;
		try {
			jsonData.put("userID", userId);

		} catch (JSONException e) {
			debugLog(getClass().getName(), "create json error!!");
			e.printStackTrace();
		}
	}
}
