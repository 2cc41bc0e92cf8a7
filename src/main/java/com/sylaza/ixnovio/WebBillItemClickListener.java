/*
 * Handles a pick in the bill period list. It sets the title to the chosen label and, in the mode
 * given by pickerIndex, derives billDate and closes that mode's picker. It then rebuilds the bill
 * URL and loads it in the WebView.
 */
package com.sylaza.ixnovio;

import android.view.View;
import android.widget.AdapterView;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.util.StringUtils;
import com.ixnovio.library.http.HttpRequester;

/**
 * 下拉项单项点击
 */
final class WebBillItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final HWebActivity activity;

	WebBillItemClickListener(HWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.setHTitle(activity.displayTitles.get(position));
		if (activity.pickerIndex == 1) {// 流水账单按月查询
			// lastValue changes only if the matching picker is showing; otherwise the URL is
			// rebuilt with the previous value.
			if (activity.monthPicker != null && activity.monthPicker.isShowing()) {
				activity.lastValue = activity.billList.get(position).substring(0, 7);// 截取YYYY-MM
				activity.monthPicker.dismiss();
			}
		} else if (activity.pickerIndex == 2) {// 流水账单按季查询
			if (activity.quarterPicker != null && activity.quarterPicker.isShowing()) {
				// Joins the label's first four characters, "-", and the chineseNumerals value for
				// the single character at index 6, so the label needs at least seven characters.
				activity.lastValue = (new StringBuilder()).append(activity.quarterTitles.get(position).substring(0, 4)).append("-")
						.append(activity.chineseNumerals.get(activity.quarterTitles.get(position).substring(6, 7))).toString();
				activity.quarterPicker.dismiss();
			}
		} else {// 流水账单按年查询
			if (activity.yearPicker != null && activity.yearPicker.isShowing()) {
				activity.lastValue = activity.yearTitles.get(position).substring(0, 4);
				activity.yearPicker.dismiss();
			}
		}
		// The query carries pickerIndex as billType and lastValue as billDate, the session's
		// account and user ids, and the StringUtils.decryptAppField() value as sessionId.
		// HttpRequester.rewrite is applied before loading.
		activity.url = "https://203.0.113.10:8443/app-service/" + "portal/bill.html?".concat("&billType=").concat(String.valueOf(activity.pickerIndex))
				.concat("&billDate=").concat(activity.lastValue).concat("&accId=").concat(UserSession.getAccId()).concat("&userId=")
				.concat(UserSession.getUserId()).concat("&sessionId=").concat(StringUtils.decryptAppField());

		activity.webView.loadUrl(HttpRequester.rewrite(activity.url));
	}
}
