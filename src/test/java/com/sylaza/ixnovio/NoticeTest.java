package com.sylaza.ixnovio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixnovio.ui.views.pulltorefresh.PullToRefreshListView;
import com.sylaza.ixnovio.app.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J07 notices from the title-bar bell, J08 activities from tab 4. */
public class NoticeTest extends AppTestBase {

	@Before
	public void noMaintenance() {
		// Review mode is static and carries over between tests, so each test starts with it off.
		MainActivity.reviewMode = false;
	}

	static ListView list(android.app.Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.ptr_list)).getRefreshableView();
	}

	static String row(ListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}

	@Test
	public void noticesPagedRefreshedOpenedAndRead() throws Exception {
		// Notices are listed newest first. With the notices the server already holds, the full
		// list comes to 13.
		for (int i = 1; i <= 10; i++) server.notice("1", "公告" + i, "内容" + i, 0);
		login("13800000000");
		// Marks the guide as seen, so the splash goes on to the main screen.
		UserSession.writeStoredValue("ViewPageGuide", "0");
		HSplashActivity splash = Robolectric.buildActivity(HSplashActivity.class).setup().get();
		// Runs the splash's posted work before waiting for it to finish.
		idle(600);
		waitFor(splash::isFinishing);
		MainActivity main = next(splash, MainActivity.class);
		ImageView bell = main.findViewById(R.id.iv_notice);
		// Level 1 lights the bell for unread notices. The click sets it back to 0 and empties the
		// stored NoticeUpdateVersion.
		assertEquals(1, bell.getDrawable().getLevel());

		bell.performClick();
		assertEquals(0, bell.getDrawable().getLevel());
		assertEquals("", UserSession.readStoredValue("NoticeUpdateVersion"));
		Intent open = shadowOf(main).getNextStartedActivity();
		// The list is built from the started intent through a controller, so the test can pause
		// and resume it later.
		ActivityController<HNoticeListActivity> controller = Robolectric.buildActivity(HNoticeListActivity.class, open).setup();
		HNoticeListActivity notices = controller.get();
		ListView list = list(notices);
		// first page of 10, then the rest when the last row comes into view
		waitFor(() -> list.getCount() >= 10);
		assertTrue(row(list, 0).startsWith("公告10 | "));
		// Row 9 is the last of the first page. Showing it loads the 3 remaining notices: 10 + 3 =
		// 13.
		list.setSelection(9);
		waitFor(() -> list.getCount() == 13);
		assertTrue(row(list, 12).startsWith("平台上线公告 | "));

		// pull down: the first page is asked again and shows a new notice
		server.notice("1", "最新公告", "刚刚发布", 0);
		// The pull only counts as a refresh with the list scrolled to its top.
		list.setSelection(0);
		idle(100);
		pull(notices.findViewById(R.id.ptr_list));
		waitFor(() -> row(list, 0).startsWith("最新公告 | "));

		// opening a notice shows its page and marks it read, also after the list reloads
		assertEquals(0, ((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.iv_notice_state)).getDrawable().getLevel());
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		HWebActivity page = next(notices, HWebActivity.class);
		assertEquals("公告详情", ((TextView) page.findViewById(R.id.tv_title_text)).getText().toString());
		assertTrue(shadowOf(page.webView).getLastLoadedUrl().contains("/notice/notice.html?noticeId="));
		controller.pause().resume();
		// Resuming reloads only the first page, so the count drops back to 10 while the read mark
		// stays.
		waitFor(() -> list.getCount() == 10 && row(list, 0).startsWith("最新公告 | "));
		idle(1000);
		assertEquals(1, ((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.iv_notice_state)).getDrawable().getLevel());
		assertEquals(0, ((ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.iv_notice_state)).getDrawable().getLevel());
	}

	/**
	 * A downward drag from y 10 to 400 over 350 ms, which the list takes as a pull to refresh.
	 */
	static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 100, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 350, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void activitiesListedWithImagesAndOpened() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.rb_tab4)).setChecked(true);
		idle(100);
		main.findViewById(R.id.btn_notice).performClick();
		HActivitiesListActivity acts = next(main, HActivitiesListActivity.class);
		ListView list = list(acts);
		waitFor(() -> list.getCount() == 2);
		// An activity row's second text is empty, hence the trailing separator.
		assertEquals("邀请好友赢积分 | ", row(list, 0));
		ImageView image = list.getChildAt(0).findViewById(R.id.iv_icon);
		waitFor(() -> image.getDrawable() != null);
		// The two activities show different right icons, checked by the drawable resource each was
		// created from.
		assertEquals(R.drawable.jieshu, shadowOf(list.getChildAt(0).findViewById(R.id.iv_right_icon).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.jinxingzhong, shadowOf(list.getChildAt(1).findViewById(R.id.iv_right_icon).getBackground()).getCreatedFromResId());

		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		HWebActivity page = next(acts, HWebActivity.class);
		assertEquals("活动详情", ((TextView) page.findViewById(R.id.tv_title_text)).getText().toString());
		// Activity pages show the right-hand title button, unlike the help page.
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_right).getVisibility());
	}

	@Test
	public void maintenanceHidesActivitiesAndShowsNotice() {
		server.maintenance = true;
		HActivitiesListActivity acts = Robolectric.buildActivity(HActivitiesListActivity.class).setup().get();
		// Under maintenance the list is hidden and stays empty while the notice dialog is shown.
		waitFor(() -> acts.findViewById(R.id.ptr_list).getVisibility() == View.GONE);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("系统升级维护中，请稍后再试"));
		assertEquals(0, list(acts).getCount());
	}
}
