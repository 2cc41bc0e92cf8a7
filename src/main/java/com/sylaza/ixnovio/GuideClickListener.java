/*
 * On a tap in the guide pager, writes "0" under the stored "ViewPageGuide" key, then asks the
 * adapter's splash activity to open the main screen.
 */
package com.sylaza.ixnovio;

import android.view.View;

import com.sylaza.ixnovio.app.UserSession;

/**
 * 点击跳转到首页
 */
final class GuideClickListener implements View.OnClickListener {
	final HSplashActivity.GuidePagerAdapter pagerAdapter;

	GuideClickListener(HSplashActivity.GuidePagerAdapter pageradapter) {
		pagerAdapter = pageradapter;
	}

	@Override
	public final void onClick(View view) {
		UserSession.writeStoredValue("ViewPageGuide", "0");
		pagerAdapter.splashActivity.goToMainActivity();
	}
}
