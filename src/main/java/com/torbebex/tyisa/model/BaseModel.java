/*
 * Holds the shared request state for every model in this package: each subclass constructor sets
 * requestURL and fills jsonData, and the caller then invokes sendData, which posts both through
 * HttpUtil. Construction must finish before sendData, since nothing is sent until then. The class
 * also carries the server base address and the shared code strings.
 */
package com.torbebex.tyisa.model;

import com.torbebex.tyisa.HttpCallBack;
import com.torbebex.tyisa.http.HttpUtil;
import com.videogo.util.LogUtil;

import org.json.JSONObject;

public class BaseModel {

	private String TAG = "BaseModel";
	/**
	 * Subclasses write their request fields here; some replace it with a fresh object, which is
	 * equally valid.
	 */
	protected JSONObject jsonData = new JSONObject();

	/**
	 * Stays empty until a subclass constructor assigns it.
	 */
	protected String requestURL = "";

	private int SEND_MAXTIME = 100;
	/**
	 * Any exception from the HTTP helper is caught and logged here and never rethrown, so a caller
	 * sees no error from this call.
	 */
	public void sendData(HttpCallBack httpCallBack) {

		try {
			debugLog(TAG, "22222send"+requestURL);
			HttpUtil.submitPostData(requestURL, jsonData, httpCallBack, SEND_MAXTIME);
		} catch (Exception e) {
			LogUtil.debugLog(getClass().getName(), "send data error!!");
			e.printStackTrace();
		}
	}

	public void debugLog(String TAG, String errorLogStr){
	    LogUtil.debugLog(TAG, errorLogStr);
	}

	/**
	 * Comes from the system property "tyisa.server" when set; any override must end with "/"
	 * because endpoint names are concatenated directly onto it.
	 */
	public final static String SERVERADDRESS = System.getProperty("tyisa.server", "http://203.0.113.10:8088/ipc_ty/");
	/**
	 * Shared code strings and a response key name; this class never reads them itself.
	 */
	public static final String ALREADY_REGISTERED_ERR = "10002";
	public static final String VERIFY_CODE_ERR = "10001";
	public final static String SUCCESS = "00000";
	public static final String ERROR_PASSWORD_OR_NO_USERID = "10003";
	public static final String ERROR_CODE_TAG = "errorCode";

}
