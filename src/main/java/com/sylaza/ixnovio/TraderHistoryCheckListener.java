/*
 * Switches the trade history between all, income and payment records, then reloads the list from
 * page 1 through task 259.
 */
package com.sylaza.ixnovio;

import android.widget.RadioGroup;

/**
 * 切换交易记录类型
 */
final class TraderHistoryCheckListener implements RadioGroup.OnCheckedChangeListener {
	final HTraderHistoryListActivity activity;

	TraderHistoryCheckListener(HTraderHistoryListActivity htraderhistorylistactivity) {
		activity = htraderhistorylistactivity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// All maps to -1, income to 1 and pay to 2. An id matching none of the three leaves
		// accRecordType unchanged but still clears the list and reloads.
		if (checkedId == R.id.rb_trader_all) {// 所有记录
			activity.accRecordType = -1;
		} else if (checkedId == R.id.rb_trader_income) {// 收入记录
			activity.accRecordType = 1;
		} else if (checkedId == R.id.rb_trader_pay) {// 支出记录
			activity.accRecordType = 2;
		}
		activity.pageNo = 1;
		activity.lastPageReached = false;
		activity.traderItems.clear();
		activity.traderAdapter.notifyDataSetChanged();
		activity.newTask(259);
		activity.pendingTask = 1;
	}
}
