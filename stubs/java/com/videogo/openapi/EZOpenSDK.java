// Stand-in for the camera-cloud SDK's entry point (com.videogo.openapi.EZOpenSDK): the calls the app makes on
// the cameras of the account whose access token it was given, answered by the in-memory CameraCloud.
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.openapi.bean.resp.EZDeviceUpgradeStatus;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.util.LogUtil;

import java.util.Calendar;
import java.util.List;

public class EZOpenSDK {

	private static final String TAG = "EZOpenSDK";

	private static EZOpenSDK sInstance;

	private volatile String mAccessToken;

	private EZOpenSDK() {
	}

	public static void initLib(Application application, String appKey, String loadLibraryAbsPath) {
		sInstance = new EZOpenSDK();
		LogUtil.debugLog(TAG, "initLib for " + application.getPackageName() + " with app key " + appKey);
	}

	/** null until initLib has run */
	public static EZOpenSDK getInstance() {
		return sInstance;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	String getAccessToken() {
		return mAccessToken;
	}

	/** The stand-in's cameras have no label of their own, so any verify code is taken. */
	public void addDevice(String deviceSerial, String verifyCode) throws BaseException {
		CameraCloud.add(mAccessToken, deviceSerial);
	}

	public void deleteDevice(String deviceSerial) throws BaseException {
		CameraCloud.delete(mAccessToken, deviceSerial);
	}

	public void setDeviceName(String deviceSerial, String deviceName) throws BaseException {
		CameraCloud.rename(mAccessToken, deviceSerial, deviceName);
	}

	public EZCameraInfo getCameraInfo(String deviceSerial) throws BaseException {
		return CameraCloud.info(mAccessToken, deviceSerial);
	}

	public EZDeviceVersion getDeviceVersion(String deviceSerial) throws BaseException {
		return CameraCloud.version(mAccessToken, deviceSerial);
	}

	public void upgradeDevice(String deviceSerial) throws BaseException {
		CameraCloud.upgrade(mAccessToken, deviceSerial);
	}

	public EZDeviceUpgradeStatus getDeviceUpgradeStatus(String deviceSerial) throws BaseException {
		return CameraCloud.upgradeStatus(mAccessToken, deviceSerial);
	}

	/** The recordings kept on the camera between startTime and stopTime. */
	public List<RemoteFileInfo> searchRecordFileFromDevice(String deviceSerial, int channelNo, Calendar startTime,
			Calendar stopTime) throws BaseException {
		return CameraCloud.recordings(mAccessToken, deviceSerial, startTime, stopTime);
	}

	public EZPlayer createPlayer(String deviceSerial, int channelNo) {
		return new EZPlayer(this, deviceSerial, channelNo);
	}
}
