/*
 * Applies a product chosen from the popup: closes it, highlights the row, takes the productId of
 * the chosen productList entry and reloads the orders from page 1 through task 259.
 */
package com.sylaza.ixnovio;

import android.view.View;
import android.widget.AdapterView;


final class InvestmentListProductItemListener implements android.widget.AdapterView.OnItemClickListener {
	final HInvestmentListActivity activity;

	InvestmentListProductItemListener(HInvestmentListActivity hinvestmentlistactivity) {
		activity = hinvestmentlistactivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.closePopup();
		activity.productAdapter.setSelectedPosition(position);
		activity.productId = activity.productList.get(position).getProductId();
		// Paging is reset and the old rows are cleared so the filtered results start fresh;
		// loadMode is set only after the task is queued.
		activity.pageNo = 1;
		activity.lastPage = false;
		activity.orderList.clear();
		activity.orderAdapter.notifyDataSetChanged();
		activity.newTask(259);
		activity.loadMode = 1;
	}
}
