/*
 * Takes the filter-options response for the investment list and parses its body into a
 * ProductMonthPageBean. It appends the bean's month and product lists to the activity's dateList
 * and productList, then refreshes both adapters; failures are ignored.
 */
package com.sylaza.ixnovio;

import com.sylaza.ixnovio.beans.pagebean.ProductMonthPageBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.NetRequest;
import com.ixnovio.library.json.JsonUtil;
import com.ixnovio.library.util.CollectionUtil;

/**
 * 加载筛选用的月份和产品列表
 */
final class InvestmentListDataCallback implements NetRequest.ResultCallback {
	final HInvestmentListActivity activity;

	InvestmentListDataCallback(HInvestmentListActivity hinvestmentlistactivity) {
		activity = hinvestmentlistactivity;
	}

	@Override
	public final void onSuccess(String resultData) {
		ApiResponse response = new ApiResponse(resultData);
		if (response.isOk()) {
			ProductMonthPageBean pagebean = JsonUtil.fromJson(String.valueOf(response.getBody()), ProductMonthPageBean.class);
			if (pagebean != null) {
				if (!CollectionUtil.isEmpty(pagebean.getProductMonthList())) {
					// addAll appends rather than replaces, so whatever the lists already hold
					// stays in front of the new entries.
					activity.dateList.addAll(pagebean.getProductMonthList());
				}
				if (!CollectionUtil.isEmpty(pagebean.getProductNameList())) {
					activity.productList.addAll(pagebean.getProductNameList());
				}
			}
			// Runs whenever the response is ok, even if the bean is null or both lists were empty.
			activity.dateAdapter.notifyDataSetChanged();
			activity.productAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onFailure(String resultMessage) {
	}
}
