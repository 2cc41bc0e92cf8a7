/*
 * A touch while the product toggle is checked closes the filter popup and is consumed by returning
 * true. Otherwise the handler returns false and the touch passes on.
 */
package com.sylaza.ixnovio;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸关闭筛选项列表事件
 */
final class InvestmentListTouchListener implements View.OnTouchListener {
	final HInvestmentListActivity activity;

	InvestmentListTouchListener(HInvestmentListActivity hinvestmentlistactivity) {
		activity = hinvestmentlistactivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		if (activity.productRadio.isChecked()) {
			activity.closePopup();
			return true;
		} else {
			return false;
		}
	}
}
