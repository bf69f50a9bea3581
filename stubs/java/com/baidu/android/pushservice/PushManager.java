// Stand-in for the push SDK's (com.baidu.android.pushservice) PushManager. No push server is involved:
// startWork binds at once (a channel id made on first bind and kept by the stand-in) and reports the bind to the
// app's PushMessageReceiver by broadcast; pushed messages and notifications come as the broadcasts that
// PushMessageReceiver lists. Notifications are posted with the registered builder, quiet in the no-disturb time.
package com.baidu.android.pushservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PushManager {

	private static final String PREFS = "pushservice_standin";
	private static final String CHANNEL_ID = "channel_id";
	private static final String USER_ID = "user_id";
	private static final String NO_DISTURB_START = "no_disturb_start";
	private static final String NO_DISTURB_END = "no_disturb_end";

	/** errorCode of a bind without network. */
	private static final int ERROR_NETWORK = 10001;

	private static final Map<Integer, CustomPushNotificationBuilder> builders =
			new LinkedHashMap<Integer, CustomPushNotificationBuilder>();
	private static final AtomicInteger requestCounter = new AtomicInteger();
	private static final AtomicInteger notificationCounter = new AtomicInteger();
	private static final SecureRandom random = new SecureRandom();

	/**
	 * Binds the app to the push stand-in and reports the result to the app's PushMessageReceiver.onBind.
	 * @param loginType 0: log in with the api key
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = prefs(context);
		String channelId = prefs.getString(CHANNEL_ID, null);
		String userId = prefs.getString(USER_ID, null);
		if (channelId == null) {
			channelId = randomDigits(19);
			userId = randomDigits(18);
			prefs.edit().putString(CHANNEL_ID, channelId).putString(USER_ID, userId).commit();
		}
		boolean online = isOnline(context);
		Intent intent = new Intent(PushMessageReceiver.ACTION_BIND);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, online ? 0 : ERROR_NETWORK);
		intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, String.valueOf(apiKey.hashCode() & 0x7fffffff));
		intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, online ? userId : null);
		intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, online ? channelId : null);
		intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, String.valueOf(requestCounter.incrementAndGet()));
		PushSettings.log("bind " + (online ? channelId : "failed, no network"));
		context.sendBroadcast(intent);
	}

	/** The stand-in never pushes by location, so there is nothing to turn off. */
	public static void disableLbs(Context context) {
	}

	public static void setNotificationBuilder(Context context, int notificationBuilderId,
			CustomPushNotificationBuilder notificationBuilder) {
		synchronized (builders) {
			builders.put(notificationBuilderId, notificationBuilder);
		}
	}

	/** Notifications that arrive from start to end (hours may pass 23 and wrap round) are posted quietly. */
	public static void setNoDisturbMode(Context context, int startHour, int startMinute, int endHour, int endMinute) {
		prefs(context).edit()
				.putInt(NO_DISTURB_START, ((startHour * 60 + startMinute) % 1440 + 1440) % 1440)
				.putInt(NO_DISTURB_END, ((endHour * 60 + endMinute) % 1440 + 1440) % 1440)
				.commit();
	}

	/** Posts a pushed notification; a tap on it sends ACTION_NOTIFICATION_CLICK to the app's receiver. */
	static void showNotification(Context context, int builderId, String title, String description,
			String customContent) {
		int id = notificationCounter.incrementAndGet();
		Intent click = new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK);
		click.setPackage(context.getPackageName());
		click.putExtra(PushMessageReceiver.EXTRA_TITLE, title);
		click.putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, description);
		click.putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, customContent);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= 23) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, click, flags);

		CustomPushNotificationBuilder builder;
		synchronized (builders) {
			builder = builders.get(builderId);
			if (builder == null && !builders.isEmpty()) {
				builder = builders.values().iterator().next();
			}
		}
		boolean quiet = inNoDisturbTime(context);
		Notification notification;
		if (builder != null) {
			notification = builder.build(context, title, description, contentIntent, quiet);
		} else {
			notification = newBuilder(context).setSmallIcon(context.getApplicationInfo().icon)
					.setContentTitle(title).setContentText(description).setContentIntent(contentIntent)
					.setAutoCancel(true).setDefaults(quiet ? 0 : Notification.DEFAULT_ALL).build();
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, notification);
		PushSettings.log("notification " + id + ": " + title + " / " + customContent);
	}

	@SuppressWarnings("deprecation")
	static Notification.Builder newBuilder(Context context) {
		return new Notification.Builder(context);
	}

	private static boolean inNoDisturbTime(Context context) {
		SharedPreferences prefs = prefs(context);
		int start = prefs.getInt(NO_DISTURB_START, 0);
		int end = prefs.getInt(NO_DISTURB_END, 0);
		if (start == end) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		return start < end ? (minute >= start && minute < end) : (minute >= start || minute < end);
	}

	private static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String randomDigits(int count) {
		StringBuilder digits = new StringBuilder(count);
		digits.append(1 + random.nextInt(9));
		while (digits.length() < count) {
			digits.append(random.nextInt(10));
		}
		return digits.toString();
	}
}
