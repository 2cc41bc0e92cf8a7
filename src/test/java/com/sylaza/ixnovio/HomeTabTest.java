package com.sylaza.ixnovio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylaza.ixnovio.app.HApplication;
import com.sylaza.ixnovio.app.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J05: the home tab shows the startup data's banners and recommended product, the notice mark, and the maintenance popup. */
public class HomeTabTest extends AppTestBase {

	@Before
	public void loggedOut() {
		HApplication.setUser(null);
		HApplication.setAccount(null);
		MainActivity.reviewMode = false;
		// "0" marks the guide as seen, so the splash goes straight to the main screen.
		UserSession.writeStoredValue("ViewPageGuide", "0");
	}

	@Test
	public void bannersAndRecommendedProductFromStartupData() {
		HSplashActivity splash = Robolectric.buildActivity(HSplashActivity.class).setup().get();
		// Lets the splash's timed step run before waiting for it to finish.
		idle(600);
		waitFor(() -> splash.isFinishing());
		MainActivity main = next(splash, MainActivity.class);
		ViewPager pages = main.findViewById(R.id.pages);
		waitFor(() -> pages.getAdapter() != null);

		LinearLayout dots = main.findViewById(R.id.lly_page_controller);
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		ImageView banner = pages.getChildAt(0).findViewById(R.id.iv_image);
		// After 3 s the pager has moved to page 1 and dot 1 shows the current-page level.
		idle(3000); // the banners slide on by themselves
		assertEquals(1, pages.getCurrentItem());
		assertEquals(1, ((ImageView) dots.getChildAt(1)).getDrawable().getLevel());
		waitFor(() -> banner.getDrawable() != null);
		String shown = texts(main);
		assertTrue(shown, shown.contains("稳盈宝90天 | 8.50%") && shown.contains("期限:90天 | 总额:50.00 | 36%"));
		assertTrue(main.findViewById(R.id.btn_cp_buy).isEnabled());
		assertEquals(1, ((ImageView) main.findViewById(R.id.iv_notice)).getDrawable().getLevel());

		main.findViewById(R.id.btn_cp_buy).performClick();
		// The home buy button opens the recommended product from the startup data.
		assertEquals("2", ((com.sylaza.ixnovio.beans.ProductItemBean) shadowOf(main).getNextStartedActivity()
				.getSerializableExtra("ProductItemBean")).getProductId());

		// a banner opens its activity page, with share
		banner.performClick();
		// Peeked first so its url can be matched with what the web view loaded.
		Intent page = shadowOf(main).peekNextStartedActivity();
		HWebActivity web = next(main, HWebActivity.class);
		assertEquals("活动详情", ((TextView) web.findViewById(R.id.tv_title_text)).getText().toString());
		assertEquals(page.getStringExtra("url"), shadowOf(web.webView).getLastLoadedUrl());
		assertTrue(page.getStringExtra("url").contains("/notice/notice.html?noticeId="));
		assertEquals(android.view.View.VISIBLE, web.findViewById(R.id.btn_right).getVisibility());
	}

	@Test
	public void maintenancePopupOnHomeTab() {
		server.maintenance = true;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		String popup = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(popup, popup.contains("系统升级维护中，请稍后再试"));
		// the channel report and the banners, which finish after the check, keep review mode on
		ViewPager pages = main.findViewById(R.id.pages);
		// Waits for both later answers so the check shows neither of them cleared review mode.
		waitFor(() -> server.channelReports.size() == 1 && pages.getAdapter() != null);
		assertTrue(MainActivity.reviewMode);
	}
}
