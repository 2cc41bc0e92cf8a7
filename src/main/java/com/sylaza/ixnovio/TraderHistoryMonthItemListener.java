/*
 * Applies a month picked in the history dialog. It turns the label into a query value, clears the
 * loaded records, closes the dialog if it is showing, marks the row and reloads through task 259.
 */
package com.sylaza.ixnovio;

import android.view.View;
import android.widget.AdapterView;

final class TraderHistoryMonthItemListener implements android.widget.AdapterView.OnItemClickListener {
	final HTraderHistoryListActivity activity;

	TraderHistoryMonthItemListener(HTraderHistoryListActivity htraderhistorylistactivity) {
		activity = htraderhistorylistactivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String monthOption = HTraderHistoryListActivity.monthOptions.get(position);
		if (monthOption.equalsIgnoreCase("所有月份")) {
			activity.recordMonth = "-1";
		} else {
			// Every 年 becomes "-" and every 月 is removed, so a label of the form year年month月
			// becomes year-month; "所有月份" maps to "-1" instead.
			activity.recordMonth = monthOption.replaceAll("年", "-").replaceAll("月", "");
		}
		activity.lastPageReached = false;
		activity.traderItems.clear();
		activity.traderAdapter.notifyDataSetChanged();
		// The null and isShowing checks let this run safely when the dialog was never created or
		// is already closed.
		if (activity.monthDialog != null && activity.monthDialog.isShowing()) {
			activity.monthDialog.dismiss();
		}
		activity.monthAdapter.setSelectedPosition(position);
		activity.newTask(259);
		activity.pendingTask = 1;
	}
}
