package com.sylaza.ixnovio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sylaza.ixnovio.app.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J03: the main screen's four tabs, its back key and the routing by the IntentFlag extra. */
public class MainScreenTest extends AppTestBase {

	/**
	 * One view per tab, found only in that tab's fragment; index i is tab i+1.
	 */
	private static final int[] TAB_VIEWS = { R.id.rly_ad, R.id.licai_btn1, R.id.tv_balance, R.id.btn_about };

	@Before
	public void loggedOut() {
		UserSession.clearSession();
	}

	/** The tab (1..4) whose fragment is on screen, with the title checked against it. */
	private static int shownTab(MainActivity main) {
		// If no tab view shows, shown stays 0 and the title lookup fails with an index error.
		int shown = 0;
		for (int i = 0; i < 4; i++) {
			View v = main.findViewById(TAB_VIEWS[i]);
			if (v != null && v.isShown()) {
				// More than one tab view on screen fails the test.
				assertEquals("two tabs shown", 0, shown);
				shown = i + 1;
			}
		}
		String[] titles = { "首页", "理财产品", "我的账户", "更多" };
		assertEquals(titles[shown - 1], ((TextView) main.findViewById(R.id.tv_title_text)).getText().toString());
		return shown;
	}

	private static void click(MainActivity main, int id) {
		main.findViewById(id).performClick();
		// Lets work posted by the click run before anything is checked.
		idle(50);
	}

	@Test
	public void tabsSwitchAndTab3AsksForLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(1, shownTab(main));
		assertTrue(main.findViewById(R.id.iv_notice).isShown());
		click(main, R.id.rb_tab2);
		assertEquals(2, shownTab(main));
		assertFalse(main.findViewById(R.id.iv_notice).isShown());
		click(main, R.id.rb_tab4);
		assertEquals(4, shownTab(main));
		click(main, R.id.rb_tab1);
		assertEquals(1, shownTab(main));
		click(main, R.id.rb_tab4);

		// tab 3 without login: the old tab stays and the login screen opens
		click(main, R.id.rb_tab3);
		assertEquals(4, shownTab(main));
		assertTrue(((RadioButton) main.findViewById(R.id.rb_tab4)).isChecked());
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(HUserLoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		// Result code and intent from login are fed back under this request.
		assertEquals(513, asked.requestCode);

		HUserLoginActivity login = login("13800000000");
		// The login screen's result is handed to main by hand, as separately built activities
		// don't pass it.
		shadowOf(main).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		idle(50);
		assertEquals(3, shownTab(main));
		assertTrue(main.findViewById(R.id.btn_user_center).isShown());
	}

	@Test
	public void backClosesTab2PopupThenAsksToPressAgain() {
		// Static flags may be left set by an earlier test.
		MainActivity.backPressedOnce = false;
		MainActivity.exitTimerDisabled = false;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rb_tab2);
		click(main, R.id.licai_btn1);
		assertTrue(main.findViewById(R.id.layout_pop).isShown());
		// Cleared so the null check below sees only toasts from the first back press.
		ShadowToast.reset();

		back(main);
		assertFalse(main.findViewById(R.id.layout_pop).isShown());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// a second press within 2 s ends the process (System.exit), which a test can't take
		MainActivity.backPressedOnce = false;
	}

	private static void back(Activity a) {
		// A full press, down then up.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(50);
	}

	@Test
	public void intentFlagRoutesToTabs() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		// With CLEAR_TOP, flag 200 opens tab 2, flag 2 tab 1, and flag 1 tab 3 once logged in.
		newIntent(c, route(main, 200));
		assertEquals(2, shownTab(main));
		newIntent(c, route(main, 2));
		assertEquals(1, shownTab(main));
		newIntent(c, route(main, 200).setFlags(0)); // only with CLEAR_TOP
		assertEquals(1, shownTab(main));
		newIntent(c, route(main, 1)); // tab 3 only when logged in
		assertEquals(1, shownTab(main));
		// Unlike the tab-3 button, flag 1 while logged out starts no login screen.
		assertNull(shadowOf(main).getNextStartedActivity());

		login("13800000000");
		newIntent(c, route(main, 1));
		assertEquals(3, shownTab(main));
	}

	private static void newIntent(ActivityController<MainActivity> c, Intent intent) {
		c.newIntent(intent);
		idle(50);
	}

	private static Intent route(Activity from, int flag) {
		return new Intent(from, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("IntentFlag", flag);
	}
}
