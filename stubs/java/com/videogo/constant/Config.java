// Stand-in for the camera-cloud SDK's (com.videogo) constant class Config: only the logging switch the app sets.
package com.videogo.constant;

public class Config {

	/** Whether LogUtil writes to the Android log; LApplication sets it from the meta-data log_switch. */
	public static boolean LOGGING = false;
}
