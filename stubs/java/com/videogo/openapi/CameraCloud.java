// Not an SDK class: the camera cloud itself, which the camera-cloud SDK stand-ins (EZOpenSDK, EzvizAPI,
// EZPlayer) talk to, kept in memory for as long as the process runs. It holds the cameras added through it,
// each in the account of the access token it was added with, with its state (name, online, firmware,
// upgrade, when it was added), and the SMS codes that open the camera service for a phone number (it stands
// in for the SMS gateway too and prints each code). Tests use reset(), smsCode() and setOnline().
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.openapi.bean.resp.EZDeviceUpgradeStatus;
import com.videogo.remoteplayback.RemoteFileInfo;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class CameraCloud {

	static final String FIRST_FIRMWARE = "V5.1.0 build 150901";
	static final String NEWEST_FIRMWARE = "V5.2.0 build 160301";
	/** Each poll of a running upgrade moves it on by this much. */
	static final int UPGRADE_STEP = 40;

	static final int NO_ACCESS_TOKEN = 10002;
	static final int SMS_CODE_WRONG = 10011;
	static final int SERVICE_ALREADY_OPEN = 10012;
	static final int DEVICE_OFFLINE = 120007;
	static final int ADDED_BY_YOU = 120020;
	static final int DEVICE_UNKNOWN = 120021;
	static final int ADDED_BY_OTHER = 120022;
	static final int NOT_IN_ACCOUNT = 120023;
	static final int FIRMWARE_NEWEST = 120024;

	private static final class Camera {
		String serial, name, owner;
		long addedAt;
		boolean online = true;
		String firmware = FIRST_FIRMWARE;
		int upgradeStatus = -1, upgradeProgress;
	}

	private static final Map<String, Camera> sCameras = new HashMap<String, Camera>();
	private static final Map<String, String> sSmsCodes = new HashMap<String, String>();
	private static final Set<String> sOpenPhones = new HashSet<String>();
	private static final SecureRandom sRandom = new SecureRandom();

	private CameraCloud() {
	}

	/** Forgets every camera, SMS code and opened service. */
	public static synchronized void reset() {
		sCameras.clear();
		sSmsCodes.clear();
		sOpenPhones.clear();
	}

	/** The last SMS code issued for this number and not used yet, or null. */
	public static synchronized String smsCode(String phone) {
		return sSmsCodes.get(phone);
	}

	/** Unplugs a held camera (false) or brings it back (true). */
	public static synchronized void setOnline(String serial, boolean online) {
		Camera camera = sCameras.get(serial);
		if (camera == null) {
			throw new IllegalArgumentException("no camera " + serial);
		}
		camera.online = online;
	}

	// ---------------------------------------------------------------- what the SDK stand-ins ask

	private static Camera held(String token, String serial) throws BaseException {
		if (token == null || token.length() == 0) {
			throw new BaseException("no access token", NO_ACCESS_TOKEN);
		}
		Camera camera = sCameras.get(serial);
		if (camera == null) {
			throw new BaseException("device " + serial + " is not in the cloud", DEVICE_UNKNOWN);
		}
		if (!token.equals(camera.owner)) {
			throw new BaseException("device " + serial + " is not in this account", NOT_IN_ACCOUNT);
		}
		return camera;
	}

	static synchronized void add(String token, String serial) throws BaseException {
		try {
			held(token, serial);
			throw new BaseException("device " + serial + " is in this account already", ADDED_BY_YOU);
		} catch (BaseException e) {
			if (e.getErrorCode() == NOT_IN_ACCOUNT) {
				throw new BaseException("device " + serial + " is in another account", ADDED_BY_OTHER);
			} else if (e.getErrorCode() != DEVICE_UNKNOWN) {
				throw e;
			}
		}
		Camera camera = new Camera();
		camera.serial = serial;
		camera.name = serial;
		camera.owner = token;
		camera.addedAt = System.currentTimeMillis();
		sCameras.put(serial, camera);
	}

	static synchronized void delete(String token, String serial) throws BaseException {
		held(token, serial);
		sCameras.remove(serial);
	}

	static synchronized void rename(String token, String serial, String name) throws BaseException {
		held(token, serial).name = name;
	}

	static synchronized EZCameraInfo info(String token, String serial) throws BaseException {
		Camera camera = held(token, serial);
		return new EZCameraInfo(camera.serial, 1, camera.name, camera.online ? 1 : 0);
	}

	static synchronized boolean isOnline(String token, String serial) {
		try {
			return held(token, serial).online;
		} catch (BaseException e) {
			return false;
		}
	}

	static synchronized EZDeviceVersion version(String token, String serial) throws BaseException {
		return new EZDeviceVersion(held(token, serial).firmware, NEWEST_FIRMWARE);
	}

	static synchronized void upgrade(String token, String serial) throws BaseException {
		Camera camera = held(token, serial);
		if (!camera.online) {
			throw new BaseException("device " + serial + " is offline", DEVICE_OFFLINE);
		}
		if (NEWEST_FIRMWARE.equals(camera.firmware)) {
			throw new BaseException("device " + serial + " has the newest firmware", FIRMWARE_NEWEST);
		}
		if (camera.upgradeStatus != 0) {
			camera.upgradeStatus = 0;
			camera.upgradeProgress = 0;
		}
	}

	/** A running upgrade moves on by one step each time it is asked, and then the camera has the newest firmware. */
	static synchronized EZDeviceUpgradeStatus upgradeStatus(String token, String serial) throws BaseException {
		Camera camera = held(token, serial);
		if (camera.upgradeStatus == 0) {
			camera.upgradeProgress = Math.min(100, camera.upgradeProgress + UPGRADE_STEP);
			if (camera.upgradeProgress == 100) {
				camera.upgradeStatus = 2;
				camera.firmware = NEWEST_FIRMWARE;
			}
		}
		return new EZDeviceUpgradeStatus(camera.upgradeStatus, camera.upgradeProgress);
	}

	/**
	 * The camera records from the moment it was added, one file an hour: the files of [start, end] are the
	 * hours of that span from the adding on up to now.
	 */
	static synchronized List<RemoteFileInfo> recordings(String token, String serial, Calendar start, Calendar end)
			throws BaseException {
		Camera camera = held(token, serial);
		long from = Math.max(camera.addedAt, start.getTimeInMillis());
		long to = Math.min(System.currentTimeMillis(), end.getTimeInMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		List<RemoteFileInfo> files = new ArrayList<RemoteFileInfo>();
		while (from < to) {
			Calendar fileStart = Calendar.getInstance();
			fileStart.setTimeInMillis(from);
			Calendar fileStop = (Calendar) fileStart.clone();
			fileStop.set(Calendar.MINUTE, 0);
			fileStop.set(Calendar.SECOND, 0);
			fileStop.set(Calendar.MILLISECOND, 0);
			fileStop.add(Calendar.HOUR_OF_DAY, 1);
			if (fileStop.getTimeInMillis() > to) {
				fileStop.setTimeInMillis(to);
			}
			files.add(new RemoteFileInfo(serial + "_" + format.format(fileStart.getTime()) + ".mp4", fileStart, fileStop));
			from = fileStop.getTimeInMillis();
		}
		return files;
	}

	static synchronized void issueSmsCode(String phone) {
		String code = String.format(Locale.US, "%06d", sRandom.nextInt(1000000));
		sSmsCodes.put(phone, code);
		System.out.println("[camera cloud SMS] to " + phone + ": your code to open the camera service is " + code);
	}

	static synchronized void openService(String phone, String smsCode) throws BaseException {
		if (sOpenPhones.contains(phone)) {
			throw new BaseException("the service of " + phone + " is open already", SERVICE_ALREADY_OPEN);
		}
		String code = sSmsCodes.get(phone);
		if (code == null || !code.equals(smsCode)) {
			throw new BaseException("wrong SMS code for " + phone, SMS_CODE_WRONG);
		}
		sSmsCodes.remove(phone);
		sOpenPhones.add(phone);
	}
}
