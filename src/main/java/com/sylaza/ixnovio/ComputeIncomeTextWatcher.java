/*
 * Keeps the compute button's enabled state in step with the amount field, checking it after every
 * text change; only onTextChanged does any work.
 */
package com.sylaza.ixnovio;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 金额输入框变化事件
 */
final class ComputeIncomeTextWatcher implements android.text.TextWatcher {
	final HTraderProductComputeIncome activity;

	ComputeIncomeTextWatcher(HTraderProductComputeIncome htraderproductcomputeincome) {
		activity = htraderproductcomputeincome;
	}

	/**
	 * Reads the field itself rather than s. Any non-empty text, even a lone space or ".", enables
	 * the button; clearing the field disables it.
	 */
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// 监听实时反应计算按钮
		if (!TextUtils.isEmpty(activity.amountInput.getText().toString()))
			activity.findViewById(R.id.btn_compute).setEnabled(true);
		else {
			activity.findViewById(R.id.btn_compute).setEnabled(false);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}
}
