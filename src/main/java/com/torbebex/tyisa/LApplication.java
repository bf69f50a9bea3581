/*
 * Process-wide state for the app. At startup it saves the instance and context, turns SDK logging
 * on or off from a manifest meta value, initialises the EZOpenSDK and wraps the uncaught-exception
 * handler. Screens and receivers then read and write shared mutable statics: the device list, the
 * handler, the session and flags. Lookup helpers scan mDeviceList in order and return the first
 * match.
 */
package com.torbebex.tyisa;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.torbebex.tyisa.main.MainActivity;
import com.torbebex.tyisa.model.Device;
import com.torbebex.tyisa.uitl.HuaLvUtils;
import com.videogo.constant.Config;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;

import java.util.ArrayList;

public class LApplication extends Application {

	public static final String PRINT_LOG	 = "log_print";
	public static final String LOG_SWITCH_TAG = "log_switch";

	/**
	 * Written in onCreate. Until then getAppContext, startActivity and getHuaLvString cannot work.
	 */
	private static Context appContext;

	private static LApplication instance;

	public static String currentSessionID = "";
	public static String latestWifiSSID = "";
	public static int responseCode = -1;
	public static boolean isQuit = false;

	public static BaseActivity.HuaLvHandler appHandler = null;

	public static MainActivity mMainActivity = null;

	/**
	 * Shared device list read by the lookup helpers below. It is mutable and not synchronised.
	 */
	public static ArrayList<Device> mDeviceList = new ArrayList<Device>();

	public static boolean hasNewMessage = false;
	public static boolean isAddDevice = true;

	private static String YS_APP_KEY = "YOUR_EZOPEN_APP_KEY" ;
	
	public static ArrayList<EZCameraInfo> mEZCameraInfoList = new ArrayList<EZCameraInfo>();

	public static EZOpenSDK mEZOpenSDK;

	public static String tyisAccessToken = null;

	@Override
	public void onCreate() {
		super.onCreate();

		// The instance must be stored before the receivers call getInstance to build the audio
		// player.
		setInstance(this);

		setAppContext(getApplicationContext());

		setLogSwitch();
		
		// The library is initialised here, so the EZOpenSDK.getInstance call below comes after it.
		EZOpenSDK.initLib(this, YS_APP_KEY, "");

		// The previous default handler is captured so that crashes are printed and then still
		// passed on to the system's handler.
		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				e.printStackTrace();
				if (defaultHandler != null) {
					defaultHandler.uncaughtException(t, e);
				}
			}
		});
		setmEZOpenSDK(EZOpenSDK.getInstance());
		setHasNewMessage(false);
	}

	public static void setInstance(LApplication instance) {
		LApplication.instance = instance;
	}

	public static LApplication getInstance() {
		return instance;
	}

	public static EZOpenSDK getmEZOpenSDK() {
		return mEZOpenSDK;
	}

	public static void setmEZOpenSDK(EZOpenSDK anEZOpenSDK) {
		mEZOpenSDK = anEZOpenSDK;
	}

	private void setLogSwitch() {
		String log_switch = HuaLvUtils.getMetaValue(this, LApplication.LOG_SWITCH_TAG);
		// Logging is on only when the meta value is exactly "log_print". A missing value gives
		// false.
		Config.LOGGING = PRINT_LOG.equals(log_switch);
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void startActivity(Class<?> cls) {
		Intent intent = new Intent(appContext, cls);
		// The flag is needed because the app context is not an Activity and has no task of its
		// own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);
	}

	public static void setAppHandler(BaseActivity.HuaLvHandler anAppHandler) {
		appHandler = anAppHandler;
	}

	public static BaseActivity.HuaLvHandler getAppHandler() {
		return appHandler;
	}

	public static boolean isAddDevice() {
		return isAddDevice;
	}

	public static void setAddDevice(boolean isAddDevice) {
		LApplication.isAddDevice = isAddDevice;
	}

	public static boolean isQuit() {
		return isQuit;
	}

	public static boolean isHasNewMessage() {
		return hasNewMessage;
	}

	public static void setAppContext(Context appContext) {
		LApplication.appContext = appContext;
	}

	public static void setHasNewMessage(boolean hasNewMessage) {
		LApplication.hasNewMessage = hasNewMessage;
	}

	public static void setQuit(boolean isQuit) {
		LApplication.isQuit = isQuit;
	}

	public static String getTyisAccessToken() {
		return tyisAccessToken;
	}

	public static void setTyisAccessToken(String tyisAccessToken) {
		LApplication.tyisAccessToken = tyisAccessToken;
	}

	/**
	 * Returns the first device of type CONTROL, or null when the list has none.
	 */
	public static Device getCurrentControl() {
		Device device = null;
		for (Device mDevice : mDeviceList) {
			if (mDevice.getDeviceType() == Device.CONTROL) {
				device = mDevice;
				break;
			}
		}
		return device;
	}

	public static boolean hasCamera() {
		boolean has = false;
		for (Device mDevice : mDeviceList) {
			if (mDevice.getDeviceType() == Device.CAMERA) {
				has = true;
				break;
			}
		}
		return has;
	}

	public static String getHuaLvString(int resId) {
		return appContext.getString(resId);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static boolean hasSoftKeys(WindowManager windowManager){
		Display d = windowManager.getDefaultDisplay();

		DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		d.getRealMetrics(realDisplayMetrics);

		int realHeight = realDisplayMetrics.heightPixels;
		int realWidth = realDisplayMetrics.widthPixels;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		d.getMetrics(displayMetrics);

		int displayHeight = displayMetrics.heightPixels;
		int displayWidth = displayMetrics.widthPixels;

		return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
	}

	/**
	 * Returns the name of the first device whose ID matches, or null if none matches. deviceSerial
	 * must not be null, or equals throws.
	 */
	public static String getDeviceName(String deviceSerial) {
		String deviceName = null;
		for(Device mDevice : mDeviceList) {
			if (deviceSerial.equals(mDevice.getDeviceId())) {
				deviceName = mDevice.getDeviceName();
				break;
			}
		}
		return deviceName;
	}

	/**
	 * Matches on device ID only and does not check the device type, so any device with that ID
	 * counts.
	 */
	public static boolean isCameraExist(String aDeviceID) {
		boolean isExist = false;
		for(Device mDevice: mDeviceList){
			if (aDeviceID.equals(mDevice.getDeviceId())) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}
}
