/*
 * Holds process-wide static state, a push channel id and an add-device flag, and registers a
 * custom Baidu push notification layout. The values live only in static fields, so they return to
 * their defaults when the process restarts.
 */
package com.torbebex.tyisa;

import android.app.Notification;
import android.content.Context;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.videogo.util.LogUtil;

public class GlobalKit {

	/**
	 * Starts empty; the getter and setter both write the value to the debug log.
	 */
	private static String channelId = "";
	private static boolean isAddDevice = false;

	public static boolean isAddDevice() {
		return isAddDevice;
	}

	public static void setAddDevice(boolean isAddDevice) {
		GlobalKit.isAddDevice = isAddDevice;
	}

	public static String getChannelId() {
		LogUtil.debugLog("lcjGlobalKitget:", channelId);
		return channelId;
	}

	public static void setChannelId(String channelId) {
		LogUtil.debugLog("lcjGlobalKit set:", channelId);
		GlobalKit.channelId = channelId;
	}

	public static void bindBaiduCloudPush(Context context) {

		/*
		 * R.layout.notification_custom_builder 通知的自定义布局
		 * R.id.notification_icon 通知布局中图标的id
		 * R.id.notification_title 通知布局中标题对应的TextView的id
		 * R.id.notification_text 通知布局中内容对应的TextView的id
		 */
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				R.layout.notification_custom_builder,// 自定义通知样式布局id
				R.id.notification_icon, R.id.notification_title,// 通知布局中标题对应的TextView的id
				R.id.notification_text);// 通知布局中内容对应的TextView的id

		// AUTO_CANCEL removes the notification when tapped; INSISTENT keeps repeating its sound
		// until it is acknowledged.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT); // 设置为自动清除

		// 指定最顶层状态栏小图标

		cBuilder.setStatusbarIcon(R.drawable.notify_icon);

		// 指定下拉状态栏时显示的通知图标

		cBuilder.setLayoutDrawable(R.drawable.notify_icon);

		// 指定最顶层状态栏小图标

		cBuilder.setStatusbarIcon(R.drawable.notify_icon);

		cBuilder.setNotificationDefaults(Notification.DEFAULT_ALL);//开启声音、震动和指示灯提示
		
		// Registers the builder under id 1, so pushes that name builder 1 use this layout and
		// these icons.
		PushManager.setNotificationBuilder(context, 1, cBuilder);
	}
}
