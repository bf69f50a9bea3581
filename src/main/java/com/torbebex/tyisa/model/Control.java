/*
 * Parses one control-device entry from a JSON object into plain fields with getters and setters.
 * The constructor reads each key in a fixed order and stops at the first one that is missing or of
 * the wrong type, so the remaining fields keep their defaults: an empty string, or false for the
 * bind flag. The type constants share their values with Device.
 */
package com.torbebex.tyisa.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Control {

	/**
	 * Same values as Device.CONTROL, CAMERA and DOORSENROR, so type numbers from either class can
	 * be compared directly.
	 */
	public static final int CONTROL = 1;
	public static final int CAMERA = 2;
	public static final int DISARMMENTTAG = 3;
	public static final int DOORSENROR = 4;
	
	public static final String HARDWARE_ID_TAG = "hardwareID";
	public static final String DEVICE_MAC_TAG = "deviceMac";
	public static final String DEVICE_PORT_TAG = "devicePort";
	/**
	 * Holds the same key as DEVICE_MAC_BIND, so allInfo and deviceMacbind are both read from
	 * "deviceMacbind".
	 */
	public static final String ALL_INFO_TAG = "deviceMacbind";
	public static final String DEVICE_MAC_BIND = "deviceMacbind";
	public static final String DEVICE_IP_TAG = "deviceIP";
	public static final String DEVICE_NAME_TAG = "deviceName";

	private String hardwareID = "";
	private String deviceMac = "";
	private String devicePort = "";
	private boolean deviceMacbind = false;
	private String deviceIP = "";
	private String deviceName = "";
	private String allInfo = "";
	
	/**
	 * getString and getBoolean throw JSONException on a missing or unconvertible key; the catch
	 * only prints it, so the object is still built. For example, if "devicePort" is absent,
	 * hardwareID and deviceMac are set while the fields from devicePort onward stay at their
	 * defaults.
	 */
	public Control(JSONObject jsonObject){
		try {
			setHardwareID(jsonObject.getString(Control.HARDWARE_ID_TAG));
			setDeviceMac(jsonObject.getString(Control.DEVICE_MAC_TAG));
			setDevicePort(jsonObject.getString(Control.DEVICE_PORT_TAG));
			// Read with getBoolean, so this value must be a boolean or a string that can be read
			// as one.
			setDeviceMacbind(jsonObject.getBoolean(Control.DEVICE_MAC_BIND));
			setDeviceIP(jsonObject.getString(Control.DEVICE_IP_TAG));
			setDeviceName(jsonObject.getString(Control.DEVICE_NAME_TAG));
			setAllInfo(jsonObject.getString(Control.ALL_INFO_TAG));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getHardwareID() {
		return hardwareID;
	}

	public void setHardwareID(String hardwareID) {
		this.hardwareID = hardwareID;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public String getDevicePort() {
		return devicePort;
	}

	public void setDevicePort(String devicePort) {
		this.devicePort = devicePort;
	}

	public boolean isDeviceMacbind() {
		return deviceMacbind;
	}

	public void setDeviceMacbind(boolean deviceMacbind) {
		this.deviceMacbind = deviceMacbind;
	}

	public String getDeviceIP() {
		return deviceIP;
	}

	public void setDeviceIP(String deviceIP) {
		this.deviceIP = deviceIP;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getAllInfo() {
		return allInfo;
	}

	public void setAllInfo(String allInfo) {
		this.allInfo = allInfo;
	}

}
