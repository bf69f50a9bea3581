/*
 * Builds a request that shares the current user's devices with another member, or cancels that
 * sharing, according to an int option. The current user id comes from shared preferences and the
 * request is posted with sendData.
 */
package com.torbebex.tyisa.model;

import com.torbebex.tyisa.uitl.SharedPreferencesUtil;

import org.json.JSONException;

public class ShareDevicesModel extends BaseModel {
	
	private static final String SHARE_DEVICES_URL = "ShareDeviceToMem";
	public static final String OPTION_TYPE = "optionType";
	
	public final static String MEMMBER_ID = "memID";
	/**
	 * Pass these as the type argument; they become the strings "1" and "-1" in the body.
	 */
	public static final int SHARE_DEVICES = 1;
	public static final int CANCEL_SHARE_DEVICES_ = -1;
	
	/**
	 * Code strings kept for callers; this class never reads them.
	 */
	public static final String SHARE_DEVICES_FAIL = "10016";
	public static final String NOT_REGISTER = "10017";
	public static final String HAVE_DEVICE = "10018";
	
	public ShareDevicesModel(String memID, int type) {
		requestURL = SERVERADDRESS + SHARE_DEVICES_URL;
		try {
			jsonData.put("userID", SharedPreferencesUtil.getUserId());
			jsonData.put(MEMMBER_ID, memID);
			// The int is sent as text, so CANCEL_SHARE_DEVICES_ is sent as "-1".
			jsonData.put(OPTION_TYPE, type + "");

		} catch (JSONException e) {
			debugLog(getClass().getName(), "create json error!!");
			e.printStackTrace();
		}
	}

}
