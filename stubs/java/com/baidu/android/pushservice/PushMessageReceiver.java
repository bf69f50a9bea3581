// Stand-in for the push SDK's (com.baidu.android.pushservice) PushMessageReceiver.
// The app's subclass is declared in the manifest for the four actions below. The stand-in's own broadcasts
// (all sent to the app's package) reach it:
//   ACTION_BIND                sent by PushManager.startWork: extras error_code, app_id, user_id, channel_id, request_id
//   ACTION_MESSAGE             a pass-through message: extras message, custom_content
//   ACTION_NOTIFICATION        a pushed notification: extras title, description, custom_content (optional
//                              notification_builder_id); the stand-in posts it with the builder set through
//                              PushManager.setNotificationBuilder, then calls onNotificationArrived
//   ACTION_NOTIFICATION_CLICK  sent by the posted notification when it is tapped: calls onNotificationClicked
// A test or a try delivers a push by sending ACTION_MESSAGE or ACTION_NOTIFICATION with these extras.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_BIND = "com.baidu.android.pushservice.standin.BIND";
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.standin.MESSAGE";
	public static final String ACTION_NOTIFICATION = "com.baidu.android.pushservice.standin.NOTIFICATION";
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.standin.NOTIFICATION_CLICK";

	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_REQUEST_ID = "request_id";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_DESCRIPTION = "description";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String EXTRA_BUILDER_ID = "notification_builder_id";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		PushSettings.log("receive " + action);
		if (ACTION_BIND.equals(action)) {
			onBind(context, intent.getIntExtra(EXTRA_ERROR_CODE, 0), intent.getStringExtra(EXTRA_APP_ID),
					intent.getStringExtra(EXTRA_USER_ID), intent.getStringExtra(EXTRA_CHANNEL_ID),
					intent.getStringExtra(EXTRA_REQUEST_ID));
		} else if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_NOTIFICATION.equals(action)) {
			String title = intent.getStringExtra(EXTRA_TITLE);
			if (title == null || title.length() == 0) {
				title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
			}
			String description = intent.getStringExtra(EXTRA_DESCRIPTION);
			String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
			PushManager.showNotification(context, intent.getIntExtra(EXTRA_BUILDER_ID, -1), title, description,
					customContent);
			onNotificationArrived(context, title, description, customContent);
		} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION),
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);
}
