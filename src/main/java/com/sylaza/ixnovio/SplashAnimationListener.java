/*
 * When the splash animation ends, copies the stored user and account from UserSession into
 * HApplication. It then starts task 259 on the splash activity and sets its loadState to 1; start
 * and repeat events are ignored.
 */
package com.sylaza.ixnovio;

import android.view.animation.Animation;

import com.sylaza.ixnovio.app.HApplication;
import com.sylaza.ixnovio.app.UserSession;

/**
 * 启动动画结束事件
 */
final class SplashAnimationListener implements android.view.animation.Animation.AnimationListener {
	final HSplashActivity activity;

	SplashAnimationListener(HSplashActivity hsplashactivity) {
		activity = hsplashactivity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		HApplication.setUser(UserSession.getUser());
		HApplication.setAccount(UserSession.getAccount());
		activity.newTask(259);
		activity.loadState = 1;
	}
}
