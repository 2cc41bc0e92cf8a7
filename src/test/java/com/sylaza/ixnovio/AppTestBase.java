package com.sylaza.ixnovio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

/**
 * Runs the app's own screens under Robolectric against the stand-in server, which the host setting
 * (system property ixnovio.server) points every request at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;

	static {
		// Runs when the class loads, before any test or app code reads the setting, so early
		// requests stay on this machine.
		System.setProperty("ixnovio.server", "http://127.0.0.1:9");
	}

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		MainActivity.reviewMode = false; // static app state outlives a test: each one starts out of review mode
		// Set after the server has started, so the setting names the port it is actually listening
		// on.
		System.setProperty("ixnovio.server", "http://127.0.0.1:" + server.port());
	}

	@After
	public void stopServer() {
		// The setting stays on this machine (the stopped server's port): requests still running after the test
		// must never go out to the hosts written in the code.
		server.stop();
	}

	/** Tasks load on a worker thread and finish on the main looper: run that looper until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		// There are 15 seconds to reach the condition; fail throws and ends the loop.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not reached");
			}
			// The looper runs what the worker posted, and the sleep gives the worker time to post
			// it.
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the main looper run for the given time (animations, delayed posts). */
	public static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** The visible texts of a view tree, joined by " | ". */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	public static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	private static void collect(View v, StringBuilder sb) {
		// A view that is INVISIBLE or GONE hides its whole subtree, so its children are not read.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped. Every entry, the last included, ends in " | ", for example "A |
		// B | ".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	/** Starts the screen that the given one asked for with startActivity, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// No started screen fails here too; the message then shows null.
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return settle(Robolectric.buildActivity(expected, intent).setup().get());
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return settle(Robolectric.buildActivity(cls, intent).setup().get());
	}

	/**
	 * Waits until the task a screen starts on opening has finished, as a user would: closing its wait dialog
	 * drops the tasks still queued behind it (BaseDismissListener), so a tap during that wait can be lost.
	 */
	public static <T extends Activity> T settle(T activity) {
		waitFor(() -> {
			android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			// Only the latest dialog is checked: the wait is over once it is gone, dismissed, or
			// not a wait dialog.
			return d == null || !d.isShowing() || d.findViewById(R.id.wait_message_view) == null;
		});
		// Lets the work posted when the task finished run before the screen is used.
		idle(10);
		return activity;
	}

	/** Logs in through the app's login screen (any password: the app sends it hidden) and waits until the session is stored. */
	public static HUserLoginActivity login(String phone) {
		// Cleared first, so isLoggedIn below reflects this login and not a session left from
		// earlier.
		com.sylaza.ixnovio.app.UserSession.clearSession();
		HUserLoginActivity a = start(HUserLoginActivity.class, new Intent());
		((com.sylaza.ixnovio.views.HInputLayout) a.findViewById(R.id.hil_account)).getEditText().setText(phone);
		((com.sylaza.ixnovio.views.HInputLayout) a.findViewById(R.id.hil_pwd)).getEditText().setText("abc123");
		a.findViewById(R.id.btn_login).performClick();
		waitFor(com.sylaza.ixnovio.app.UserSession::isLoggedIn);
		// Consumed, so a later next() sees the screen the test starts rather than this one.
		shadowOf(a).getNextStartedActivity();  // the gesture set-up login opens next: not wanted here
		return a;
	}
}
