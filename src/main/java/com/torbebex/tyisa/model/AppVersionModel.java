/*
 * Sets requestURL to the FetchAppVersion endpoint under BaseModel's SERVERADDRESS; the tag
 * constants name the fields inside msg.
 */
package com.torbebex.tyisa.model;

/**
 * 查询服务器上应用的最新版本，返回msg：{"versionCode","versionName","downloadUrl"}
 */
public class AppVersionModel extends BaseModel {

	private static final String FETCH_APP_VERSION_URL = "FetchAppVersion";
	public static final String VERSION_CODE_TAG = "versionCode";
	public static final String VERSION_NAME_TAG = "versionName";
	public static final String DOWNLOAD_URL_TAG = "downloadUrl";

	public AppVersionModel() {
		requestURL = SERVERADDRESS + FETCH_APP_VERSION_URL;
	}
}
