// Stand-in for the Wi-Fi pairing SDK's (com.mxchip.easylink) EasyLinkAPI. The real one sends the Wi-Fi name and
// password over the air to a control host waiting to be paired. Here the control host is the stand-in on this
// machine, which needs neither: startEasyLink_FTC counts as one sending of them; the mDNS
// stand-in (com.mxchip.jmdns.JmdnsAPI) reports the control host only once a sending has happened since its
// discovery started.
package com.mxchip.easylink;

import android.content.Context;
import android.util.Log;

public class EasyLinkAPI {

	private static final String TAG = "EasyLinkStandIn";

	private static final Object lock = new Object();
	private static int sendings = 0;

	public EasyLinkAPI(Context context) {
	}

	/** Sends the Wi-Fi name and password to the control host. */
	public void startEasyLink_FTC(Context context, String ssid, String password, FTCListener listener) {
		synchronized (lock) {
			sendings++;
		}
		Log.d(TAG, "sent Wi-Fi name " + ssid + " and a password of " + password.length() + " characters");
	}

	/** The stand-in's sending is over at once: nothing keeps running. */
	public void stopEasyLink() {
	}

	/** The control host stand-in sends no first-time configuration back: nothing waits for it. */
	public void stopFTC() {
	}

	/** Stand-in internal: how many times Wi-Fi names and passwords were sent so far. */
	public static int sendings() {
		synchronized (lock) {
			return sendings;
		}
	}
}
