// Stand-in for the Baidu push SDK (not served by any registry): only what the app calls.
package com.baidu.a.a;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/** Push start: the key is recorded, no binding happens (no push service here). */
public final class c {
	/** The api key of the last start, null before any. */
	public static String apiKey;

	public static void a(Context context, String key) {
		apiKey = key;
	}

	/**
	 * Plays the push service receiving a notification message once the push is started: it posts the
	 * notification, whose tap broadcasts notification.CLICK with the message to the app's receiver.
	 */
	public static void deliver(Context context, int id, String title, String description, String customContent) {
		if (apiKey == null) {
			return;
		}
		Intent click = new Intent("com.baidu.android.pushservice.action.notification.CLICK")
				.setPackage(context.getPackageName()).putExtra("notification_title", title)
				.putExtra("notification_content", description).putExtra("extra_extra_custom_content", customContent);
		Notification notification = new Notification.Builder(context).setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title).setContentText(description).setAutoCancel(true)
				.setContentIntent(PendingIntent.getBroadcast(context, id, click, PendingIntent.FLAG_UPDATE_CURRENT)).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify("baidu_push", id, notification);
	}
}
