/*
 * Forwards every change in the main tab RadioGroup to MainActivity.selectTab with the newly
 * checked id; a cleared group passes -1 on unchanged.
 */
package com.sylaza.ixnovio;

import android.widget.RadioGroup;

/**
 * Tab选中事件
 */
final class MainTabCheckListener implements RadioGroup.OnCheckedChangeListener {
	final MainActivity activity;

	MainTabCheckListener(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.selectTab(checkedId);
	}
}
