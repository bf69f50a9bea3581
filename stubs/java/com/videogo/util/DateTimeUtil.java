// Stand-in for the camera-cloud SDK's (com.videogo) DateTimeUtil: the current date and time.
package com.videogo.util;

import java.util.Calendar;

public class DateTimeUtil {

	/** Now, as a Calendar (DeviceListFragment passes it to PlayBackListActivity as "queryDate"). */
	public static Calendar getNow() {
		return Calendar.getInstance();
	}
}
