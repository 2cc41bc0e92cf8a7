/*
 * Closes the investment list's filter popup on any click of the view it is attached to, with no
 * other state change.
 */
package com.sylaza.ixnovio;

import android.view.View;

/**
 * 点击关闭筛选项列表事件
 */
final class InvestmentListClickListener implements View.OnClickListener {
	final HInvestmentListActivity activity;

	InvestmentListClickListener(HInvestmentListActivity hinvestmentlistactivity) {
		activity = hinvestmentlistactivity;
	}

	@Override
	public final void onClick(View view) {
		activity.closePopup();
	}
}
