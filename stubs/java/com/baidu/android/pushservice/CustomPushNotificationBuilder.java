// Stand-in for the push SDK's (com.baidu.android.pushservice) CustomPushNotificationBuilder: builds the posted
// notification from the app's own layout (icon, title and text views) and the flags, icons and defaults set on it.
package com.baidu.android.pushservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class CustomPushNotificationBuilder {

	private final int layoutId;
	private final int iconViewId;
	private final int titleViewId;
	private final int textViewId;
	private int flags = 0;
	private int statusbarIcon = 0;
	private int layoutDrawable = 0;
	private int defaults = 0;

	public CustomPushNotificationBuilder(int layoutId, int layoutIconId, int layoutTitleId, int layoutTextId) {
		this.layoutId = layoutId;
		this.iconViewId = layoutIconId;
		this.titleViewId = layoutTitleId;
		this.textViewId = layoutTextId;
	}

	public void setNotificationFlags(int flags) {
		this.flags = flags;
	}

	public void setStatusbarIcon(int icon) {
		this.statusbarIcon = icon;
	}

	public void setLayoutDrawable(int drawable) {
		this.layoutDrawable = drawable;
	}

	public void setNotificationDefaults(int defaults) {
		this.defaults = defaults;
	}

	/** quiet: inside the no-disturb time, the notification neither sounds, vibrates nor blinks. */
	Notification build(Context context, String title, String description, PendingIntent contentIntent, boolean quiet) {
		RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
		if (layoutDrawable != 0) {
			views.setImageViewResource(iconViewId, layoutDrawable);
		}
		views.setTextViewText(titleViewId, title);
		views.setTextViewText(textViewId, description);
		int icon = statusbarIcon != 0 ? statusbarIcon : context.getApplicationInfo().icon;
		Notification notification = PushManager.newBuilder(context)
				.setSmallIcon(icon)
				.setContent(views)
				.setContentTitle(title)
				.setContentText(description)
				.setContentIntent(contentIntent)
				.setDefaults(quiet ? 0 : defaults)
				.build();
		notification.flags |= quiet ? (flags & ~Notification.FLAG_INSISTENT) : flags;
		return notification;
	}
}
