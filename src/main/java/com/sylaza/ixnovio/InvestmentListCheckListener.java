/*
 * Opens the filter popup when the product toggle becomes checked, showing the product list's
 * container and hiding the month list's.
 */
package com.sylaza.ixnovio;

import android.view.View;
import android.widget.CompoundButton;

/**
 * 选中时显示产品筛选列表
 */
final class InvestmentListCheckListener implements CompoundButton.OnCheckedChangeListener {
	final HInvestmentListActivity activity;

	InvestmentListCheckListener(HInvestmentListActivity hinvestmentlistactivity) {
		activity = hinvestmentlistactivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.popLayout.setVisibility(View.VISIBLE);
			// Unchecking the month toggle keeps only one filter toggle checked. An uncheck event
			// does nothing in this handler.
			activity.monthRadio.setChecked(false);
			((View) activity.productListView.getParent()).setVisibility(View.VISIBLE);
			((View) activity.dateListView.getParent()).setVisibility(View.GONE);
		}
	}
}
