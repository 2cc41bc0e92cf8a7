/*
 * After each edit of the amount field, checks whether the session's account balance covers the
 * typed amount and shows either the full-balance or the not-full-balance layout.
 */
package com.sylaza.ixnovio;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.sylaza.ixnovio.app.UserSession;

/**
 * 监测金额输入框改变
 */
final class Pay1TextWatcher implements android.text.TextWatcher {
	final HTraderProductPay1Activity activity;

	Pay1TextWatcher(HTraderProductPay1Activity htraderproductpay1activity) {
		activity = htraderproductpay1activity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		String amount = activity.amountInput.getText();
		// The balance is parsed from the session string on every keystroke, so a changed stored
		// balance counts from the next edit.
		double balance = Double.parseDouble(UserSession.getAccBalance());
		double input = 0;
		// Empty text, or text starting with ".", counts as 0; ".5" is treated as 0.
		if (!TextUtils.isEmpty(amount) && !amount.startsWith(".")) {
			input = Double.parseDouble(amount);
		}
		// A zero balance always selects the not-full layout. With balance 100, an input of 100
		// shows the full layout and 100.01 does not.
		if (balance != 0 && balance >= input) {
			activity.fullBalanceLayout.setVisibility(View.VISIBLE);
			activity.notFullBalanceLayout.setVisibility(View.GONE);
		} else {
			activity.fullBalanceLayout.setVisibility(View.GONE);
			activity.notFullBalanceLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}
}
