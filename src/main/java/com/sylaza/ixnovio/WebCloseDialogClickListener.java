/*
 * On click, closes the alert dialog and then finishes the web activity, so leaving the dialog also
 * leaves the screen.
 */
package com.sylaza.ixnovio;

import android.view.View;

import com.sylaza.ixnovio.views.PayAlertDialog;

/**
 * 关闭弹出窗口事件
 */
final class WebCloseDialogClickListener implements View.OnClickListener {
	final HWebActivity activity;
	private final PayAlertDialog dialog;

	WebCloseDialogClickListener(HWebActivity hwebactivity, PayAlertDialog payalertdialog) {
		activity = hwebactivity;
		dialog = payalertdialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}
}
