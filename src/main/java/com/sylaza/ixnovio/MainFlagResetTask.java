/*
 * Timer task that, when run, sets MainActivity's static backPressedOnce to false and
 * exitTimerDisabled to true.
 */
package com.sylaza.ixnovio;

import java.util.TimerTask;

/**
 * 重置退出标志
 */
final class MainFlagResetTask extends TimerTask {
	final MainActivity activity;

	MainFlagResetTask(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public final void run() {
		MainActivity.backPressedOnce = false;
		MainActivity.exitTimerDisabled = true;
	}
}
