/*
 * Polling job for the notification service: each run sends the current user id to the push
 * endpoint, hands the reply to PushNotificationCallback and posts itself again on the handler.
 */
package com.sylaza.ixnovio.service;

import android.os.Handler;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.net.NetRequest;

final class PushPollTask implements Runnable {
	final NotifactionService service;
	private final Handler handler;

	PushPollTask(NotifactionService serv, Handler handler) {
		this.service = serv;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Writes into the service's shared params map, replacing the previous user id on each run.
		service.params.put("userId", UserSession.getUserId());
		// The next run is scheduled right after the request is sent, not after it returns, so the
		// spacing stays fixed whatever the request's outcome.
		NetRequest.sendRequest(service, "https://203.0.113.10:8443/hl-service/push/getNewPush.do", service.params,
				new PushNotificationCallback(this));
		// 每5分钟轮询一次
		handler.postDelayed(this, 300000L);
	}
}
