/*
 * Turns a polling response into a system notification. The response is parsed into a PushBean, the
 * notification takes its title and content from it, and the tap target depends on the push type.
 * The service's notificationId serves as both the notification id and the PendingIntent request
 * code, and is advanced after each post.
 */
package com.sylaza.ixnovio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sylaza.ixnovio.HWebActivity;
import com.sylaza.ixnovio.MainActivity;
import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.beans.PushBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.NetRequest;

final class PushNotificationCallback implements NetRequest.ResultCallback {
	final PushPollTask task;

	PushNotificationCallback(PushPollTask task) {
		this.task = task;
	}

	@Override
	public void onSuccess(String result) {
		ApiResponse apiResponse = new ApiResponse(result);

		PushBean bean = apiResponse.getPushBean();

		NotificationManager manager = (NotificationManager) task.service
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder builder = new Notification.Builder(task.service);

		// 设置消息出现时再通知栏文字提示
		builder.setTicker(bean.getPushTitle());
		// 设置消息时间
		builder.setWhen(System.currentTimeMillis());
		// 设置消息标题
		builder.setContentTitle(bean.getPushTitle());
		// 设置消息文字
		builder.setContentText(bean.getPushContent());
		// 设置是否自动消失
		builder.setAutoCancel(true);
		// 设置消息图标
		builder.setSmallIcon(R.drawable.ic_launcher);

		Intent intent;
		// Types 2 and 3 open HWebActivity with the notice URL and type as extras; every other type
		// opens MainActivity with no extras.
		if (bean.getPushType() == 2 || bean.getPushType() == 3) {
			intent = new Intent(task.service, HWebActivity.class);
			intent.putExtra("url", bean.getNoticeUrl());
			intent.putExtra("pushtype", bean.getPushType());
		} else {
			intent = new Intent(task.service, MainActivity.class);
		}
		// One request code per notification id, updated when that id is reused, so each
		// notification keeps its own url.
		PendingIntent pend = PendingIntent.getActivity(task.service, task.service.notificationId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pend);
		// 定义个通知消息Notification
		Notification notification = builder.getNotification();

		// 两个参数 1标识 2通知栏对象
		manager.notify(task.service.notificationId, notification);
		task.service.notificationId ++;
		// The id wraps after 5: at 5 it becomes 6 here and is reset to 1. Once it is in that
		// range, ids cycle from 1 to 5, so each new notification replaces the one posted five
		// successful polls earlier.
		if(task.service.notificationId > 5) {
			task.service.notificationId = 1;
		}
	}

	@Override
	public void onFailure(String error) {
		// do nothing
	}
}
