/*
 * An event that is itself a JSONObject, so it can be serialized or parsed directly. The first
 * constructor writes the four values into the JSON map only, leaving the cached fields null. The
 * second parses text and copies the keys into the fields. Getters read the fields, never the map,
 * and setters change only the fields.
 */
package com.torbebex.tyisa.model;

import org.json.JSONException;
import org.json.JSONObject;

public class EventModel extends JSONObject{
	
	public static final String EVENT_TAG = "event";
	public static final String TIME_TAG = "time";
	public static final String EVENT_TYPE_TAG = "eventType";
	public static final String EVENT_TYPE_WARN = "1";
	public static final String EVENT_TYPE_ADD = "2";
	public static final String DEVICE_TYPE_TAG = "deviceType";
	public static final String DEVICE_ID_TAG = "deviceID";
	/**
	 * EVENT_STATE_TAG and DEVICE_STATE_TAG are the same key "deviceStat"; neither constructor
	 * reads or writes it.
	 */
	public static final String EVENT_STATE_TAG = "deviceStat";
	public static final String DEVICE_STATE_TAG = "deviceStat";
	public static final String TAG = "EventModel";
	
    private String time;
    private String deviceId;
    private String deviceType;
    private String eventType;
    
    /**
     * Only the JSON map is filled here; getTime() and the other getters return null until their
     * setters are called.
     */
    public EventModel(String time, String deviceId, String deviceType, String eventType){
    	try {
			put(TIME_TAG,time);
			put(DEVICE_ID_TAG,deviceId);
			put(DEVICE_TYPE_TAG, deviceType);
			put(EVENT_TYPE_TAG, eventType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Malformed text makes super throw JSONException to the caller, but a missing key is caught
     * below.
     */
    public EventModel(String jsonStr) throws JSONException{
    	super(jsonStr);
    	// The keys are copied in order and copying stops at the first missing one; if "deviceType"
    	// is absent, time and deviceId are set while deviceType and eventType stay null.
    	try {
    		time = getString(TIME_TAG);
    		deviceId = getString(DEVICE_ID_TAG);
    		deviceType = getString(DEVICE_TYPE_TAG);
    		eventType = getString(EVENT_TYPE_TAG);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
}
