// Stand-in for the camera-cloud SDK's (com.videogo) EZDeviceVersion: a camera's firmware and the newest one.
package com.videogo.openapi.bean;

public class EZDeviceVersion {

	private final String mCurrentVersion;
	private final String mNewestVersion;

	public EZDeviceVersion(String currentVersion, String newestVersion) {
		mCurrentVersion = currentVersion;
		mNewestVersion = newestVersion;
	}

	public String getUpgradeDesc() {
		if (mCurrentVersion.equals(mNewestVersion)) {
			return "Firmware " + mCurrentVersion + " is the newest version.";
		}
		return "Firmware " + mCurrentVersion + ", version " + mNewestVersion + " can be installed.";
	}
}
