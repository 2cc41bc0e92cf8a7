package com.sylaza.ixnovio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.HashMap;

/**
 * 轮询推送消息的服务，由PushPollTask每5分钟请求一次
 */
public class NotifactionService extends Service {
	HashMap<String, String> params = new HashMap<String, String>();
	int notificationId = 1;
	private Handler handler;
	private PushPollTask task;

	/**
	 * Returning null means the service cannot be bound, only started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		task = new PushPollTask(this, handler);
		handler.post(task);
	}

	@Override
	public void onDestroy() {
		// Drops the pending poll so polling stops with the service.
		handler.removeCallbacks(task);
		super.onDestroy();
	}
}
