/*
 * Dismisses the given PayAlertDialog when the view it is attached to is clicked, leaving the
 * product info activity untouched.
 */
package com.sylaza.ixnovio;

import android.view.View;

import com.sylaza.ixnovio.views.PayAlertDialog;

/**
 * 关闭弹出框
 */
final class ProductInfoDismissListener implements View.OnClickListener {
	final HTraderProductInfoActivity activity;
	private final PayAlertDialog dialog;

	ProductInfoDismissListener(HTraderProductInfoActivity htraderproductinfoactivity, PayAlertDialog payalertdialog) {
		activity = htraderproductinfoactivity;
		dialog = payalertdialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
