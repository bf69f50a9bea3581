/*
 * Parses one device entry from a server JSON object into plain fields with getters and setters.
 * The constructor reads ten keys in a fixed order and stops at the first missing or unconvertible
 * one, leaving every later field at its default of an empty string or 0. The tag constants name
 * the JSON keys, and the type constants share their values with Control.
 */
package com.torbebex.tyisa.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Device {
    
    private String keyStat = "";
    private String deviceName = "";
    private String cameraYZCode = "";
    private int deviceType = 0;
    private String devicestat = "";
    private String ifvalid = "";
    private String dependdeviceid = "";
    private String deviceId = "";
    private String exceptiontype = "";
    private String batteryState = "";
    public static final String DEVICE_VALID_TAG = "ifvalid";
    /**
     * A value string kept for callers; this class never compares anything against it.
     */
    public static final String ISNOTACTIVE = "1";
    public static final String DEVICE_TYPE_TAG = "deviceType";
    public static final String DEVICE_NAME_TAG = "deviceName";
    public static final String DISARMMENT_STATUS_TAG = "keyStat";
    /**
     * Same numbers as Control.CONTROL through DOORSENROR; getDeviceType() returns one of these
     * ints when the server sends them.
     */
    public static final int CONTROL = 1;
    public static final int CAMERA = 2;
    public static final int DISARMMENT = 3;
    public static final int DOORSENROR = 4;
    /**
     * Lowercase "deviceid" for parsing, unlike the "deviceID" key the request models send.
     */
    public static final String DEVICE_ID_TAG = "deviceid";
    public static final String CAMERA_VERYCODE_TAG = "cameraYZCode";
    public static final String DEVICE_STATE_TAG = "devicestat";
    public static final String DEVICE_DEPEND_DEVICE_ID_TAG = "dependdeviceid";
    public static final String DEVICE_EXCEPTION_TYPE_TAG = "exceptiontype";
	/**
	 * Key read into batteryState; LOW_BATTERY is a value string for callers to compare against it.
	 */
	public static final String DEVICE_BATTERY_STATE_TAG = "dianliangStat";

    public static final String LOW_BATTERY = "0";

    /**
     * A JSONException is printed and swallowed, so a partial Device is still returned. For
     * example, a missing "deviceType" key leaves keyStat, deviceName and cameraYZCode set,
     * deviceType at 0 and the rest as empty strings.
     */
    public Device(JSONObject jsonObject){
	     try {
	    	 setKeyStat(jsonObject.getString(Device.DISARMMENT_STATUS_TAG));
			 setDeviceName(jsonObject.getString(Device.DEVICE_NAME_TAG));
			 setCameraYZCode(jsonObject.getString(Device.CAMERA_VERYCODE_TAG));
			 // Read with getInt, so a numeric string such as "2" is also accepted, but a
			 // non-numeric value aborts the rest of the parse.
			 setDeviceType(jsonObject.getInt(Device.DEVICE_TYPE_TAG));
			 setDevicestat(jsonObject.getString(Device.DEVICE_STATE_TAG));
			 setIfvalid(jsonObject.getString(Device.DEVICE_VALID_TAG));
			 setDependdeviceid(jsonObject.getString(Device.DEVICE_DEPEND_DEVICE_ID_TAG));
			 setDeviceId(jsonObject.getString(Device.DEVICE_ID_TAG));
			 setExceptiontype(jsonObject.getString(Device.DEVICE_EXCEPTION_TYPE_TAG));
			 setBatteryState(jsonObject.getString(Device.DEVICE_BATTERY_STATE_TAG));
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

	public String getKeyStat() {
		return keyStat;
	}

	public void setKeyStat(String keyStat) {
		this.keyStat = keyStat;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getCameraYZCode() {
		return cameraYZCode;
	}

	public void setCameraYZCode(String cameraYZCode) {
		this.cameraYZCode = cameraYZCode;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getDevicestat() {
		return devicestat;
	}

	public void setDevicestat(String devicestat) {
		this.devicestat = devicestat;
	}

	public String getIfvalid() {
		return ifvalid;
	}

	public void setIfvalid(String ifvalid) {
		this.ifvalid = ifvalid;
	}

	public String getDependdeviceid() {
		return dependdeviceid;
	}

	public void setDependdeviceid(String dependdeviceid) {
		this.dependdeviceid = dependdeviceid;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Sets the same field that the constructor fills from the lowercase "deviceid" key.
	 */
	public void setDeviceId(String deviceid) {
		this.deviceId = deviceid;
	}

	public String getExceptiontype() {
		return exceptiontype;
	}

	public void setExceptiontype(String exceptiontype) {
		this.exceptiontype = exceptiontype;
	}

	public String getBatteryState() {
		return batteryState;
	}

	public void setBatteryState(String batteryState) {
		this.batteryState = batteryState;
	}

}
