/*
 * Enables the withdrawal next button only while the typed amount does not exceed the balance
 * passed in at construction.
 */
package com.sylaza.ixnovio;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 监听提现金额变化
 */
final class Withdrawal1TextWatcher implements TextWatcher {
	final HTraderWithdrawal1Activity activity;
	/**
	 * Set once in the constructor, so a later balance change is seen only by a newly attached
	 * watcher.
	 */
	private final double balance;

	Withdrawal1TextWatcher(HTraderWithdrawal1Activity activity, double balance) {
		this.activity = activity;
		this.balance = balance;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		String amount = activity.amountInput.getText();

		double input = 0;
		// Empty text, or text starting with ".", counts as 0.
		if (!TextUtils.isEmpty(amount) && !amount.startsWith(".")) {
			input = Double.parseDouble(amount);
		}

		// With a balance of 0 the button stays disabled for any input. With a balance of 50, an
		// input of 50 enables it and 50.01 disables it.
		if (balance != 0 && balance >= input) {
			activity.findViewById(R.id.btn_next).setEnabled(true);
		} else {
			activity.findViewById(R.id.btn_next).setEnabled(false);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}
}
