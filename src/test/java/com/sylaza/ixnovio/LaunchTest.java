package com.sylaza.ixnovio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ixnovio.library.app.CrashHandler;
import com.ixnovio.library.app.LogSwitch;
import com.ixnovio.library.app.ScreenInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylaza.ixnovio.app.HApplication;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.util.AppDirs;

import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J01 boot and J02 launch: splash, maintenance check, startup load, first-run guide, main screen. */
public class LaunchTest extends AppTestBase {

	@Before
	public void loggedOut() {
		UserSession.clearSession();
	}

	/** Runs the splash until its fade has ended and the guide shows. */
	private static HSplashActivity splashToGuide() {
		// 600 ms for the splash's timer, then the pager showing, then 100 ms more for the fade.
		HSplashActivity splash = Robolectric.buildActivity(HSplashActivity.class).setup().get();
		idle(600);
		waitFor(() -> splash.findViewById(R.id.pager).getVisibility() == View.VISIBLE);
		idle(100);
		return splash;
	}

	@Test
	public void bootPreparesDirsCrashHandlerAndImageLoader() {
		assertSame(RuntimeEnvironment.getApplication(), HApplication.instance);
		assertTrue(AppDirs.cacheDir.isDirectory() && AppDirs.tempDir.isDirectory() && AppDirs.logDir.isDirectory());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertTrue(ImageLoader.getInstance().isInited());
		assertEquals("1.0.0", ScreenInfo.versionName);
		// string "build" is "debug": logging on, crashes go to the system handler
		assertTrue(LogSwitch.isEnabled());
	}

	@Test
	public void firstRunGuideThenMainScreen() {
		// Set first so the assert below proves the check cleared it.
		MainActivity.reviewMode = true;
		HSplashActivity splash = splashToGuide();
		assertFalse(MainActivity.reviewMode); // no maintenance
		assertEquals(View.GONE, splash.findViewById(R.id.iv_bg).getVisibility());
		// the startup load answered
		assertEquals("1", UserSession.readStoredValue("DataVersion"));
		assertTrue(UserSession.readStoredValue("RecommendProduct").contains("productId"));
		assertTrue(UserSession.readStoredValue("ActivityList").contains("noticeId"));

		ViewPager pager = splash.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		Set<Integer> images = new HashSet<>();
		View last = null;
		// The set must hold all three images, so all three pages must have been laid out.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView page = (ImageView) pager.getChildAt(i);
			images.add(shadowOf(page.getDrawable()).getCreatedFromResId());
			// Only the last page has a click listener; clicks on the others must start nothing.
			if (page.hasOnClickListeners()) {
				last = page;
			} else {
				page.performClick(); // the first two pages don't react
			}
		}
		assertEquals(Set.of(R.drawable.ic_guide1, R.drawable.ic_guide2, R.drawable.ic_guide3), images);
		assertNull(shadowOf(splash).getNextStartedActivity());

		pager.setCurrentItem(2);
		last.performClick();
		// The guide is stored as seen, which later runs use to skip it.
		assertEquals("0", UserSession.readStoredValue("ViewPageGuide"));
		assertTrue(splash.isFinishing());
		next(splash, MainActivity.class);
	}

	@Test
	public void laterRunGoesStraightToMainScreen() {
		UserSession.writeStoredValue("ViewPageGuide", "0");
		HSplashActivity splash = Robolectric.buildActivity(HSplashActivity.class).setup().get();
		idle(600);
		waitFor(splash::isFinishing);
		assertEquals(View.GONE, splash.findViewById(R.id.pager).getVisibility());
		next(splash, MainActivity.class);
	}

	@Test
	public void maintenanceAnswerSetsReviewMode() {
		MainActivity.reviewMode = false;
		server.maintenance = true;
		splashToGuide();
		assertTrue(MainActivity.reviewMode);
	}

	@Test
	public void serverNotAnsweringStillMovesOn() throws Exception {
		MainActivity.reviewMode = true;
		// Takes a free port and closes it before the splash runs, so the server address points
		// where nothing listens.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("ixnovio.server", "http://127.0.0.1:" + s.getLocalPort());
		}
		splashToGuide();
		assertEquals("网络连接超时，请稍后再试", ShadowToast.getTextOfLatestToast());
		// Without an answer review mode is still cleared and no DataVersion is stored.
		assertFalse(MainActivity.reviewMode);
		assertEquals("", UserSession.readStoredValue("DataVersion"));
	}
}
