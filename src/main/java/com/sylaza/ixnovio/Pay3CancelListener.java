/*
 * Dismisses the given PayAlertDialog when its cancel view is clicked; nothing else changes on the
 * activity.
 */
package com.sylaza.ixnovio;

import android.view.View;

import com.sylaza.ixnovio.views.PayAlertDialog;

/**
 * 关闭弹出框
 */
final class Pay3CancelListener implements View.OnClickListener {
	final HTraderProductPay3Activity activity;
	private final PayAlertDialog dialog;

	Pay3CancelListener(HTraderProductPay3Activity htraderproductpay3activity, PayAlertDialog payalertdialog) {
		activity = htraderproductpay3activity;
		dialog = payalertdialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
