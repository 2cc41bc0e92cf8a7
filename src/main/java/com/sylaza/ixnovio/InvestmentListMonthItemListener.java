/*
 * Applies a month chosen from the popup: closes it, marks the row selected, stores the month and
 * reloads the order list from page 1 through task 259.
 */
package com.sylaza.ixnovio;

import android.view.View;
import android.widget.AdapterView;

final class InvestmentListMonthItemListener implements android.widget.AdapterView.OnItemClickListener {
	final HInvestmentListActivity activity;

	InvestmentListMonthItemListener(HInvestmentListActivity hinvestmentlistactivity) {
		activity = hinvestmentlistactivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.closePopup();
		activity.dateAdapter.setSelectedPosition(position);
		// The entry "全部" maps to "-1"; any other entry is stored exactly as listed.
		activity.productMonth = activity.dateList.get(position).equalsIgnoreCase("全部") ? "-1" : activity.dateList.get(position);// 所有月份为-1
		activity.pageNo = 1;
		activity.lastPage = false;
		activity.orderList.clear();
		activity.orderAdapter.notifyDataSetChanged();
		activity.newTask(259);
		activity.loadMode = 1;
	}
}
