// Stand-in for the Baidu Frontia push SDK (not served by any registry): only what the app overrides.
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each push broadcast to the subclass:
 * <ul>
 * <li>MESSAGE, extras message_string, extra_extra_custom_content: {@link #a(String, String)}
 * <li>RECEIVE, extras method (method_bind or method_unbind), error_msg (int), appid, user_id,
 * channel_id, request_id: {@link #onBind} or {@link #onUnbind}
 * <li>notification.CLICK, extras notification_title, notification_content,
 * extra_extra_custom_content: {@link #onNotificationClicked}
 * </ul>
 */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	/** A pass-through message. */
	public abstract void a(String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description, String customContent);

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String custom = intent.getStringExtra("extra_extra_custom_content");
		if (ACTION_MESSAGE.equals(action)) {
			a(intent.getStringExtra("message_string"), custom);
		} else if (ACTION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("notification_title"),
					intent.getStringExtra("notification_content"), custom);
		} else if (ACTION_RECEIVE.equals(action)) {
			int errorCode = intent.getIntExtra("error_msg", 0);
			String requestId = intent.getStringExtra("request_id");
			if ("method_bind".equals(intent.getStringExtra("method"))) {
				onBind(context, errorCode, intent.getStringExtra("appid"), intent.getStringExtra("user_id"),
						intent.getStringExtra("channel_id"), requestId);
			} else if ("method_unbind".equals(intent.getStringExtra("method"))) {
				onUnbind(context, errorCode, requestId);
			}
		}
	}
}
