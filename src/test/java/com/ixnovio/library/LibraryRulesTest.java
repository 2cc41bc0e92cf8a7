package com.ixnovio.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.sylaza.ixnovio.AppTestBase.waitFor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnovio.library.activity.TaskCallback;
import com.ixnovio.library.activity.TaskExecutor;
import com.ixnovio.library.http.HttpRequester;
import com.ixnovio.library.json.JsonUtil;
import com.ixnovio.library.util.ValidateUtil;
import com.ixnovio.ui.views.BorderScrollView;
import com.ixnovio.ui.views.CircleImageView;
import com.ixnovio.ui.views.JustifyTextView;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.pagebean.NoticePageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The library's rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

	@Test
	public void tasksStartLoadAndFinishInOrderAndCancelDropsWaitingOnes() throws Exception {
		List<String> events = Collections.synchronizedList(new ArrayList<String>());
		// loading signals that task 1 is inside onTaskLoading; release holds it there so 2 and 3
		// queue behind it.
		CountDownLatch loading = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		TaskCallback callback = new TaskCallback() {
			public void onTaskStart(int id) {
				events.add("start " + id);
			}

			public Object onTaskLoading(int id) {
				events.add("load " + id + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " worker"));
				loading.countDown();
				try {
					release.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				return "data " + id;
			}

			public void onTaskFinish(int id, Object data) {
				events.add("finish " + id + " " + data + (Looper.myLooper() == Looper.getMainLooper() ? " main" : ""));
			}
		};
		TaskExecutor executor = new TaskExecutor(null);
		executor.startTask(callback, 1);
		// Task 1 must be loading before 2 and 3 are added, or they would not be waiting.
		assertTrue(loading.await(5, TimeUnit.SECONDS));
		executor.startTask(callback, 2);
		executor.startTask(callback, 3);
		executor.cancelTasks();  // 2 and 3 wait behind 1: dropped; 1 is loading and still finishes
		release.countDown();
		// Five events: starts 1 to 3, load 1 and finish 1; 2 and 3 never load.
		waitFor(() -> events.size() >= 5);
		// The executor still accepts tasks after cancelTasks.
		executor.startTask(callback, 4);
		waitFor(() -> events.size() >= 8);
		assertEquals("[start 1, load 1 worker, start 2, start 3, finish 1 data 1 main, start 4, load 4 worker, "
				+ "finish 4 data 4 main]", events.toString());
		executor.shutdown();
		// After shutdown a new task never reaches onTaskLoading.
		executor.startTask(callback, 5);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertFalse(events.contains("load 5 worker"));
	}

	@Test
	public void jsonIntoBeansAndBack() {
		// Numbers given as text and unknown keys are accepted; noticeId 7 comes back as "7".
		NoticePageBean page = JsonUtil.fromJson("{\"currentPage\":\"2\",\"lastPage\":true,\"unknown\":1,\"noticeList\":["
				+ "{\"noticeId\":7,\"noticeTitle\":\"标题\",\"noticeReadState\":\"1\",\"noticeUrl\":null}]}", NoticePageBean.class);
		assertEquals(2, page.getCurrentPage());  // inherited field, number given as text
		assertTrue(page.isLastPage());
		assertEquals("7", page.getNoticeList().get(0).getNoticeId());
		assertEquals(1, page.getNoticeList().get(0).getNoticeReadState());
		assertNull(page.getNoticeList().get(0).getNoticeUrl());

		// A round trip gives a new object with the same values.
		NoticePageBean back = JsonUtil.fromJson(JsonUtil.toJson(page), NoticePageBean.class);
		assertNotSame(page, back);
		assertEquals("标题", back.getNoticeList().get(0).getNoticeTitle());
		assertEquals(2, back.getCurrentPage());
		// Empty, JSON null and malformed input all give null instead of throwing.
		assertNull(JsonUtil.fromJson("", NoticePageBean.class));
		assertNull(JsonUtil.fromJson("null", NoticePageBean.class));
		assertNull(JsonUtil.fromJson("{broken", NoticePageBean.class));
	}

	@Test
	public void phoneNumbersAndNames() {
		// Eleven digits starting 13 pass; ten digits, a leading 12 or a letter fail.
		assertTrue(ValidateUtil.isPhoneNumber("13800000000"));
		assertFalse(ValidateUtil.isPhoneNumber("1380000000"));
		assertFalse(ValidateUtil.isPhoneNumber("12800000000"));
		assertFalse(ValidateUtil.isPhoneNumber("1380000000a"));
		// A digit makes a name invalid.
		assertFalse(ValidateUtil.isInvalidName("张三"));
		assertTrue(ValidateUtil.isInvalidName("张三1"));
	}

	@Test
	public void hostSettingKeepsPathAndQuery() {
		String old = System.getProperty("ixnovio.server");
		System.setProperty("ixnovio.server", "http://127.0.0.1:18080");
		try {
			// Only scheme, host and port are replaced; path and query stay.
			assertEquals("http://127.0.0.1:18080/hl-service/user/login.do?a=1",
					HttpRequester.rewrite("https://203.0.113.10:8443/hl-service/user/login.do?a=1"));
			// A URL with no path maps to the bare server.
			assertEquals("http://127.0.0.1:18080", HttpRequester.rewrite("https://api.invest-platform.example:8443"));
		} finally {
			if (old != null) {
				System.setProperty("ixnovio.server", old);
			}
		}
	}

	@Test
	public void storedValuesComeBackAsWritten() {
		UserSession.writeStoredValue("UserInfo", "{\"userNickname\":\"测试\"}");
		assertEquals("{\"userNickname\":\"测试\"}", UserSession.readStoredValue("UserInfo"));
		// Writing null reads back as "", as does reading an empty key.
		UserSession.writeStoredValue("UserInfo", null);
		assertEquals("", UserSession.readStoredValue("UserInfo"));
		assertEquals("", UserSession.readStoredValue(""));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)  // the drawn pixels are read back
	public void circleImageViewsDrawTheirImage() {
		Context context = RuntimeEnvironment.getApplication();
		// A 10×10 image in a 100×100 view: red at the centre shows it was scaled to fill.
		Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		CircleImageView inCode = new CircleImageView(context);
		inCode.setImageBitmap(red);
		assertEquals(Color.RED, drawnAtCentre(inCode));
		// a layout's image source with no size of its own: the selector's plain state is white
		CircleImageView fromLayout = new CircleImageView(context, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.src, "@drawable/sel_checked").build());
		// White comes from the selector's plain state.
		assertEquals(Color.WHITE, drawnAtCentre(fromLayout));
	}

	/**
	 * Without measure and layout the view has size 0 and draws nothing, so it is laid out at
	 * exactly 100×100 first.
	 */
	private static int drawnAtCentre(View view) {
		FrameLayout parent = new FrameLayout(view.getContext());
		parent.addView(view, 100, 100);
		parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		parent.layout(0, 0, 100, 100);
		Bitmap shot = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot.getPixel(50, 50);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)  // lines are broken by measured text
	public void justifiedTextDrawsEveryCharacterOfAnIndentedLine() {
		Context context = RuntimeEnvironment.getApplication();
		JustifyTextView view = new JustifyTextView(context, null);
		// Two leading spaces indent the first line; the text is long enough to wrap at 200 px.
		String text = "  一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
		view.setText(text);
		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, 200, view.getMeasuredHeight());
		assertTrue(view.getLayout().getLineCount() > 1);
		StringBuilder drawn = new StringBuilder();
		// Records every drawText string; joined they must equal the text, spaces included, so no
		// character is dropped or repeated across lines.
		view.draw(new Canvas(Bitmap.createBitmap(200, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)) {
			public void drawText(String s, float x, float y, Paint paint) {
				drawn.append(s);
			}
		});
		assertEquals(text, drawn.toString());
	}

	@Test
	public void borderScrollViewTakesAListenerBeforeItsChild() {
		Context context = RuntimeEnvironment.getApplication();
		BorderScrollView scroll = new BorderScrollView(context);
		// Setting a listener before any child exists must not fail.
		scroll.setOnBorderListener(new BorderScrollView.OnBorderListener() {});
		TextView child = new TextView(context);
		scroll.addView(child);
		scroll.measure(0, 0);
		// Set again after measure, so the child's height is read.
		scroll.setOnBorderListener(new BorderScrollView.OnBorderListener() {});
		assertEquals(child.getMeasuredHeight(), scroll.getContrastHeight(), 0);
	}
}
