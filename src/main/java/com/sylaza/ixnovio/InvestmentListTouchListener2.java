/*
 * A touch while the month toggle is checked closes the filter popup and is consumed by returning
 * true. Any other touch returns false and passes on.
 */
package com.sylaza.ixnovio;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸关闭筛选项列表事件
 */
final class InvestmentListTouchListener2 implements View.OnTouchListener {
	final HInvestmentListActivity activity;

	InvestmentListTouchListener2(HInvestmentListActivity hinvestmentlistactivity) {
		activity = hinvestmentlistactivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		if (activity.monthRadio.isChecked()) {
			activity.closePopup();
			return true;
		} else {
			return false;
		}
	}
}
