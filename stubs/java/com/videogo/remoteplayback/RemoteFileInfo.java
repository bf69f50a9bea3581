// Stand-in for the camera-cloud SDK's (com.videogo) RemoteFileInfo: one recording kept on a camera.
package com.videogo.remoteplayback;

import java.util.Calendar;

public class RemoteFileInfo {

	private final String mFileName;
	private final Calendar mStartTime;
	private final Calendar mStopTime;

	public RemoteFileInfo(String fileName, Calendar startTime, Calendar stopTime) {
		mFileName = fileName;
		mStartTime = startTime;
		mStopTime = stopTime;
	}

	public String getFileName() {
		return mFileName;
	}

	public Calendar getStartTime() {
		return mStartTime;
	}

	public Calendar getStopTime() {
		return mStopTime;
	}
}
