package com.sylaza.ixnovio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.ixnovio.library.app.AppConfig;
import com.ixnovio.library.app.DAppUpdateService;
import com.ixnovio.library.app.ScreenInfo;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.net.NetRequest;
import com.sylaza.ixnovio.service.NotifactionService;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J39 app update, J40 push notifications (Baidu push and the server poll), J41 statistics and channel report. */
public class BackgroundTest extends AppTestBase {
	/**
	 * Field initializers run for each test instance, once Robolectric has set up the application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void loggedOut() {
		// JUnit runs the superclass @Before first, so this follows startServer and every test
		// starts logged out.
		UserSession.clearSession();
		MainActivity.reviewMode = false;
	}

	/** The shown update dialog whose texts hold this, or null. */
	static PayAlertDialog dialog(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Only shown PayAlertDialogs are searched; the first one in shown order wins.
			if (d instanceof PayAlertDialog && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
				return (PayAlertDialog) d;
			}
		}
		return null;
	}

	@Test
	public void forcedUpdateAtStartDownloadsFromServer() {
		server.updateType = 2;
		server.updateVersion = "2.0";
		server.updateMessage = "修复已知问题";
		server.updateUrl = "https://download.example.com/app/ixnovio-2.0.apk";
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> dialog("更新提示") != null);
		PayAlertDialog d = dialog("更新提示");
		// Cleared so that the next started service read below is the one the download tap starts.
		shadowOf(app).clearStartedServices();
		String shown = texts(d.getWindow().getDecorView());
		assertTrue(shown, shown.contains("最新版本：2.0") && shown.contains("修复已知问题") && !shown.contains("稍后再说"));
		// This prompt has no "later" button and cannot be cancelled, so the user cannot get past
		// it.
		assertFalse(shadowOf(d).isCancelable());

		d.findViewById(R.id.button1).performClick();
		// The prompt stays up after the download tap.
		assertTrue(d.isShowing());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DAppUpdateService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(DAppUpdateService.class, service).create().startCommand(0, 1);
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		DownloadManager.Request request = shadowOf(dm).getRequest(0);
		// The host in the reply is replaced by the server setting, while the path
		// /app/ixnovio-2.0.apk is kept.
		assertEquals("http://127.0.0.1:" + server.port() + "/app/ixnovio-2.0.apk", shadowOf(request).getUri().toString());
		assertEquals(app.getString(R.string.app_name), shadowOf(request).getTitle().toString());
		assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE, shadowOf(request).getNotificationVisibility());
	}

	@Test
	public void tab4CheckShowsLatestOrOptionalUpdate() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(app).clearStartedServices();
		main.findViewById(R.id.rb_tab4).performClick();
		idle(100);
		View check = main.findViewById(R.id.btn_update);
		// Gives the check made on opening time to return, so the null below means no prompt
		// appeared.
		idle(1000);
		assertNull("no prompt at start when there is no update", dialog("当前版本已是最新"));

		check.performClick();
		waitFor(() -> dialog("当前版本已是最新") != null);
		PayAlertDialog latest = dialog("当前版本已是最新");
		assertTrue(texts(latest.getWindow().getDecorView()).contains("当前已是最新版本"));
		latest.findViewById(R.id.button1).performClick();
		assertFalse(latest.isShowing());

		// optional update: "later" closes the prompt; a reply without a usable address downloads nothing
		server.updateType = 3;
		check.performClick();
		waitFor(() -> dialog("稍后再说") != null);
		PayAlertDialog optional = dialog("稍后再说");
		optional.findViewById(R.id.button2).performClick();
		assertFalse(optional.isShowing());
		check.performClick();
		waitFor(() -> dialog("稍后再说") != null);
		// The download button, on a reply without a usable address, shows a toast and starts no
		// service.
		dialog("稍后再说").findViewById(R.id.button1).performClick();
		assertEquals("无效下载地址：", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void baiduPushNotificationOpensTheNamedScreen() throws Exception {
		com.baidu.a.a.c.apiKey = null;
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Cleared so the intent read after the notification tap is the one that tap started.
		shadowOf(app).clearNextStartedActivities();
		com.baidu.a.a.c.deliver(app, 7, "新品发售", "稳盈宝90天开售", "{\"pushType\":1,\"productId\":\"2\"}");
		// The notification is posted under the tag "baidu_push" with the id given to deliver, here
		// 7.
		Notification n = shadowOf(notifications).getNotification("baidu_push", 7);
		n.contentIntent.send();
		idle(100);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		// The tap restarts MainActivity; newIntent hands the intent to the running screen, which
		// then opens the product.
		main.newIntent(opened);
		HTraderProductInfoActivity product = next(main.get(), HTraderProductInfoActivity.class);
		waitFor(() -> texts(product).contains("8.50% | 投资期限 | 90天"));

		// a page push opens the page with the message's text and image to share; no positive pushType opens nothing
		com.baidu.a.a.c.deliver(app, 8, "活动", "邀请好友赢积分", "{\"pushType\":3,\"noticeTitle\":\"邀请有礼\",\"noticeContent\":"
				+ "\"邀请好友赢积分\",\"noticeUrl\":\"http://127.0.0.1/a.html?id=1\",\"noticeImg\":\"http://127.0.0.1/a.png\"}");
		shadowOf(notifications).getNotification("baidu_push", 8).contentIntent.send();
		idle(100);
		main.newIntent(shadowOf(app).getNextStartedActivity());
		HWebActivity web = next(main.get(), HWebActivity.class);
		// The notice host is rewritten to the server setting with path and query kept; the image
		// address at 390 stays as sent.
		assertEquals("http://127.0.0.1:" + server.port() + "/a.html?id=1", shadowOf(web.webView).getLastLoadedUrl());
		assertTrue(texts(web).contains("邀请有礼"));
		web.findViewById(R.id.btn_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_qq).performClick();
		BaseShareContent shared = (BaseShareContent) UMServiceFactory.getUMSocialService(ScreenInfo.shareDescriptor, null).shareMedia;
		assertEquals("邀请好友赢积分", shared.shareContent);
		assertEquals("http://127.0.0.1/a.png", shared.shareImage.url);
		com.baidu.a.a.c.deliver(app, 9, "无效", "", "{\"pushType\":0}");
		shadowOf(notifications).getNotification("baidu_push", 9).contentIntent.send();
		idle(100);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void serverPollPostsNotificationsEveryFiveMinutes() throws Exception {
		login("13800000000");
		String notice = "http://127.0.0.1:" + server.port() + "/hl-service/notice/notice.html?noticeId=1";
		// An empty user id addresses the push to everyone, while the push at 418 names one user.
		server.addPush("", "系统公告", "本周六凌晨系统升级", 2, notice);
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent poll = shadowOf(app).getNextStartedService();
		assertEquals(NotifactionService.class.getName(), poll.getComponent().getClassName());
		// Only create is called; the poll must start from there.
		Robolectric.buildService(NotifactionService.class, poll).create();
		waitFor(() -> shadowOf(notifications).size() == 1);
		Notification n = shadowOf(notifications).getNotification(1);
		assertEquals("系统公告", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("本周六凌晨系统升级", n.extras.getString(Notification.EXTRA_TEXT));
		// getSavedIntent reads the intent inside the PendingIntent without sending it.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		HWebActivity web = start(HWebActivity.class, tap);
		assertEquals(notice, shadowOf(web.webView).getLastLoadedUrl());

		// nothing new: the next poll posts nothing; a push for this user comes with the poll after
		idle(300000);
		// Waits for the poll's request to finish, so the count below is checked after the poll and
		// not before it.
		waitFor(() -> !NetRequest.loading);
		assertEquals(1, shadowOf(notifications).size());
		server.addPush(server.user("13800000000").userId, "到账提醒", "您的投资已回款", 1, "");
		idle(300000);
		waitFor(() -> shadowOf(notifications).size() == 2);
		// Notification ids count up with each post: 1, 2, 3.
		Notification second = shadowOf(notifications).getNotification(2);
		assertEquals("您的投资已回款", second.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MainActivity.class.getName(), shadowOf(second.contentIntent).getSavedIntent().getComponent().getClassName());

		// a later notice push opens its own page, not the first one's
		String other = notice.replace("noticeId=1", "noticeId=2");
		server.addPush("", "活动公告", "新活动上线", 3, other);
		idle(300000);
		waitFor(() -> shadowOf(notifications).size() == 3);
		// Each notification carries its own "url" extra, so the third one opens noticeId=2.
		assertEquals(other, shadowOf(shadowOf(notifications).getNotification(3).contentIntent).getSavedIntent().getStringExtra("url"));
	}

	@Test
	public void statisticsSetUpAndChannelReport() {
		StatService.calls.clear();
		Robolectric.buildActivity(MainActivity.class).setup();
		// The calls must match exactly and in this order.
		assertEquals("[setAppChannel(,false), setSessionTimeOut(30), setOn(1), setLogSenderDelayed(20), "
				+ "setSendLogStrategy(APP_START,1,false), setDebugOn(" + AppConfig.isDebug() + ")]", StatService.calls.toString());
		waitFor(() -> server.channelReports.size() == 1);
		Map<String, String> report = server.channelReports.get(0);
		assertEquals("test", report.get("channelNo"));
		assertEquals("1.0.0", report.get("sylazaBatch"));
		assertEquals("1", report.get("platformType"));
		assertEquals(Build.MODEL, report.get("phoneModel"));
		// A 15-digit id: "35" followed by 13 digits.
		assertTrue(report.get("phoneId"), report.get("phoneId").matches("35\\d{13}"));
	}
}
