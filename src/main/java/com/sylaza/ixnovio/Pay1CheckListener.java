/*
 * Enables the next button on the Pay1 activity exactly while the checkbox is checked, and disables
 * it again when unchecked.
 */
package com.sylaza.ixnovio;

import android.widget.CompoundButton;

/**
 * CheckBox选中改变事件
 */
final class Pay1CheckListener implements CompoundButton.OnCheckedChangeListener {
	final HTraderProductPay1Activity activity;

	Pay1CheckListener(HTraderProductPay1Activity htraderproductpay1activity) {
		activity = htraderproductpay1activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.findViewById(R.id.btn_next).setEnabled(isChecked);
	}
}
