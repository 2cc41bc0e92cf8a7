/*
 * Receives the push SDK's callbacks: bind and unbind results, pass-through messages and
 * notification taps. Bind outcomes are kept as an "ok" or "not" string under "bind_flag" in the
 * default shared preferences. A tap whose custom JSON carries a positive pushType reopens
 * MainActivity with that JSON attached. Each callback logs its arguments through Logger.
 */
package com.sylaza.ixnovio.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.sylaza.ixnovio.MainActivity;
import com.ixnovio.library.app.Logger;
import com.ixnovio.library.util.JsonHelper;

import org.json.JSONObject;

public class HPushMessageReceiver extends FrontiaPushMessageReceiver {
	/** TAG to Log */
	public static final String TAG = HPushMessageReceiver.class
			.getSimpleName();

	/**
	 * 绑定请求的结果回调
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		Logger.error("onBind", "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId);

		// A failed bind leaves the stored flag as it was.
		if (errorCode == 0) {
			saveBindFlag(context, true);
		}
	}

	/**
	 * 接收透传消息的函数
	 * 
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void a(String message, String customContentString) {
		// Only logs; the message is not acted on.
		Logger.error(
				"onMessage",
				"透传消息 message=\"" + message + "\" customContentString="
						+ customContentString);
	}

	/**
	 * 接收通知点击的函数
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContent
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContent) {
		Logger.error("onNotificationClicked", "通知点击 title=\"" + title
				+ "\" description=\"" + description + "\" customContent="
				+ customContent);

        // Empty or unparsable custom content, or a pushType of 0 or below, means the tap does
        // nothing beyond logging.
        if (!TextUtils.isEmpty(customContent)) {
            JSONObject obj = JsonHelper.parse(customContent);
            if (null != obj) {
                int pushType = JsonHelper.getInt(obj, "pushType");

                if (pushType > 0) {
                    // Started from the application context, which is not an Activity, so
                    // FLAG_ACTIVITY_NEW_TASK is needed to launch it.
                    Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The custom action and the whole JSON string under "message" travel with the
                    // intent; the JSON is passed unparsed.
                    intent.setAction("com.sylaza.ixnovio.pushmessage");
                    intent.putExtra("message", customContent);
                    context.getApplicationContext().startActivity(intent);
                }
            }
        }
	}

	/**
	 * 解绑的回调函数。
	 * 
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		Logger.error("onUnbind", "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId);

		// As with binding, only a successful unbind rewrites the flag, here to "not".
		if (errorCode == 0) {
			saveBindFlag(context, false);
		}
	}

	/**
	 * The flag is stored as a string rather than a boolean, so readers compare against "ok".
	 */
	private static void saveBindFlag(Context context, boolean isBinded) {
		String bindFlag = isBinded ? "ok" : "not";
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("bind_flag", bindFlag);
		// commit() blocks until the preference is written, unlike apply().
		editor.commit();
	}

	public static boolean bound = false;

}
