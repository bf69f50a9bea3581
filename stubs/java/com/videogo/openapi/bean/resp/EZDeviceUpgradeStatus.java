// Stand-in for the camera-cloud SDK's (com.videogo) EZDeviceUpgradeStatus: where a camera's firmware upgrade is.
package com.videogo.openapi.bean.resp;

public class EZDeviceUpgradeStatus {

	private final int mUpgradeStatus;
	private final int mUpgradeProgress;

	/**
	 * @param upgradeStatus -1 no upgrade asked, 0 upgrading, 2 upgraded
	 * @param upgradeProgress percent
	 */
	public EZDeviceUpgradeStatus(int upgradeStatus, int upgradeProgress) {
		mUpgradeStatus = upgradeStatus;
		mUpgradeProgress = upgradeProgress;
	}

	public int getUpgradeStatus() {
		return mUpgradeStatus;
	}

	public int getUpgradeProgress() {
		return mUpgradeProgress;
	}
}
