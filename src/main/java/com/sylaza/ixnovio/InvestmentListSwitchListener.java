/*
 * Opens the filter popup when the month toggle becomes checked, showing the month list's container
 * and hiding the product list's.
 */
package com.sylaza.ixnovio;

import android.view.View;
import android.widget.CompoundButton;

/**
 * 选中时显示月份筛选列表
 */
final class InvestmentListSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final HInvestmentListActivity activity;

	InvestmentListSwitchListener(HInvestmentListActivity hinvestmentlistactivity) {
		activity = hinvestmentlistactivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.popLayout.setVisibility(View.VISIBLE);
			// Unchecking the product toggle keeps only one filter toggle checked. An uncheck event
			// does nothing in this handler.
			activity.productRadio.setChecked(false);
			((View) activity.dateListView.getParent()).setVisibility(View.VISIBLE);
			((View) activity.productListView.getParent()).setVisibility(View.GONE);
		}
	}
}
