// Stand-in for the Wi-Fi pairing SDK's (com.mxchip.jmdns) JmdnsAPI: mDNS discovery of a paired control host.
// While started, it looks every 200 ms whether EasyLink (com.mxchip.easylink.EasyLinkAPI) has sent a Wi-Fi name
// and password since the discovery started and whether the control host stand-in answers on this machine
// (loopback address, port 8001); then it reports that host once, on the main thread, as a one-element array
// with the fields model/Control reads (hardwareID, deviceMac, devicePort, deviceMacbind, deviceIP, deviceName).
package com.mxchip.jmdns;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mxchip.easylink.EasyLinkAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JmdnsAPI {

	private static final int CONTROL_PORT = 8001;
	private static final int INTERVAL_MS = 200;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile Thread browser = null;

	public JmdnsAPI(Context context) {
	}

	public void startMdnsService(final String serviceType, final JmdnsListener listener) {
		stopMdnsService();
		final int sendingsAtStart = EasyLinkAPI.sendings();
		Thread thread = new Thread("mdns-standin " + serviceType) {
			@Override
			public void run() {
				while (browser == this) {
					if (EasyLinkAPI.sendings() > sendingsAtStart && answers()) {
						final JSONArray devices = describeHost();
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onJmdnsFind(devices);
							}
						});
						return;
					}
					try {
						Thread.sleep(INTERVAL_MS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		thread.setDaemon(true);
		browser = thread;
		thread.start();
	}

	public void stopMdnsService() {
		Thread thread = browser;
		browser = null;
		if (thread != null) {
			thread.interrupt();
		}
	}

	private static String hostAddress() {
		return InetAddress.getLoopbackAddress().getHostAddress();
	}

	/** Whether the control host stand-in accepts connections. */
	private static boolean answers() {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), CONTROL_PORT), 1000);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// closing an unconnected socket
			}
		}
	}

	/** The control host's record; its hardware id and MAC are derived from its address and port. */
	private static JSONArray describeHost() {
		String ip = hostAddress();
		String mac = macOf(ip + ":" + CONTROL_PORT);
		JSONArray devices = new JSONArray();
		try {
			JSONObject device = new JSONObject();
			device.put("hardwareID", mac.replace(":", "").toUpperCase());
			device.put("deviceMac", mac);
			device.put("devicePort", String.valueOf(CONTROL_PORT));
			device.put("deviceMacbind", false);
			device.put("deviceIP", ip);
			device.put("deviceName", "Control(" + mac.substring(12).replace(":", "") + ")");
			devices.put(device);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return devices;
	}

	private static String macOf(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder mac = new StringBuilder();
			for (int i = 0; i < 6; i++) {
				if (i > 0) {
					mac.append(':');
				}
				mac.append(String.format("%02x", digest[i] & 0xff));
			}
			return mac.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
