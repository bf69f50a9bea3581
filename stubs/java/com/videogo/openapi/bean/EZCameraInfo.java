// Stand-in for the camera-cloud SDK's (com.videogo) EZCameraInfo: what the cloud knows of one camera of the
// account, taken when it was asked. The app's device id of a camera is its serial number.
package com.videogo.openapi.bean;

import java.io.Serializable;

public class EZCameraInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String mDeviceSerial;
	private final int mChannelNo;
	private final String mCameraName;
	private final int mOnlineStatus;

	public EZCameraInfo(String deviceSerial, int channelNo, String cameraName, int onlineStatus) {
		mDeviceSerial = deviceSerial;
		mChannelNo = channelNo;
		mCameraName = cameraName;
		mOnlineStatus = onlineStatus;
	}

	public String getDeviceSerial() {
		return mDeviceSerial;
	}

	/** serial and channel, e.g. "123456789_1" */
	public String getCameraId() {
		return mDeviceSerial + "_" + mChannelNo;
	}

	public int getChannelNo() {
		return mChannelNo;
	}

	public String getCameraName() {
		return mCameraName;
	}

	/** 1 online, 0 offline */
	public int getOnlineStatus() {
		return mOnlineStatus;
	}
}
