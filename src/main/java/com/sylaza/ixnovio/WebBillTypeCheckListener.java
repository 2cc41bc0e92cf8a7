/*
 * Switches the bill view between month, quarter and year modes when the radio selection changes.
 * Each branch sets pickerIndex to 1, 2 or 3 and points displayTitles at that mode's labels, which
 * the item click handler indexes by position. It also titles the page with the first label,
 * derives a default billDate from the first entry and loads the bill URL. The trade-history radio
 * ids are reused, mapping all, income and pay to month, quarter and year.
 */
package com.sylaza.ixnovio;

import android.widget.RadioGroup;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.util.StringUtils;
import com.ixnovio.library.http.HttpRequester;

/**
 * 切换账单模式选择事件
 */
final class WebBillTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
	final HWebActivity activity;

	WebBillTypeCheckListener(HWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than these three match no branch, so pickerIndex, the title and the loaded
		// page all stay as they were.
		if (checkedId == R.id.rb_trader_all) {// 流水账单按月查询
			activity.pickerIndex = 1;
			// Sharing the list object means a click at position n in the picker reads the nth
			// label of the current mode.
			activity.displayTitles = activity.monthLabels;
			activity.setHTitle(activity.monthLabels.get(0));
			if (activity.quarterTitles.size() > 0) {
				activity.lastValue = activity.billList.get(0).substring(0, 7);// 截取YYYY-MM
				activity.url = "https://203.0.113.10:8443/app-service/" + "portal/bill.html?".concat("&billType=").concat(String.valueOf(activity.pickerIndex))
						.concat("&billDate=").concat(activity.lastValue).concat("&accId=").concat(UserSession.getAccId()).concat("&userId=")
						.concat(UserSession.getUserId()).concat("&sessionId=").concat(StringUtils.decryptAppField());

				activity.webView.loadUrl(HttpRequester.rewrite(activity.url));
			}
		} else if (checkedId == R.id.rb_trader_income) {// 流水账单按季查询
			activity.pickerIndex = 2;
			activity.displayTitles = activity.quarterTitles;
			activity.setHTitle(activity.quarterTitles.get(0));
			if (activity.quarterTitles.size() > 0) {
				// Default quarter value: the first four characters of the first quarter label,
				// "-", and the chineseNumerals value for that label's character at index 6.
				activity.lastValue = (new StringBuilder()).append(activity.quarterTitles.get(0).substring(0, 4)).append("-")
						.append(activity.chineseNumerals.get(activity.quarterTitles.get(0).substring(6, 7))).toString();

				// The same URL format is built in all three branches and in the item click
				// handler, so a change to the query must be made in all four places.
				activity.url = "https://203.0.113.10:8443/app-service/" + "portal/bill.html?".concat("&billType=").concat(String.valueOf(activity.pickerIndex))
						.concat("&billDate=").concat(activity.lastValue).concat("&accId=").concat(UserSession.getAccId()).concat("&userId=")
						.concat(UserSession.getUserId()).concat("&sessionId=").concat(StringUtils.decryptAppField());

				activity.webView.loadUrl(HttpRequester.rewrite(activity.url));
			}

		} else if (checkedId == R.id.rb_trader_pay) {// 流水账单按年查询
			activity.pickerIndex = 3;
			activity.displayTitles = activity.yearTitles;
			activity.setHTitle(activity.yearTitles.get(0));
			if (activity.yearTitles.size() > 0) {
				// In year mode, billDate is the first four characters of the first year label.
				activity.lastValue = activity.yearTitles.get(0).substring(0, 4);
				activity.url = "https://203.0.113.10:8443/app-service/" + "portal/bill.html?".concat("&billType=").concat(String.valueOf(activity.pickerIndex))
						.concat("&billDate=").concat(activity.lastValue).concat("&accId=").concat(UserSession.getAccId()).concat("&userId=")
						.concat(UserSession.getUserId()).concat("&sessionId=").concat(StringUtils.decryptAppField());

				activity.webView.loadUrl(HttpRequester.rewrite(activity.url));
			}
		}
	}
}
