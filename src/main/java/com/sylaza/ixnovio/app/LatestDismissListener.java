/*
 * Closes the "already the latest version" alert when its confirm button is tapped;
 * UpdateCheckCallback attaches it.
 */
package com.sylaza.ixnovio.app;

import android.view.View;

import com.sylaza.ixnovio.views.PayAlertDialog;

final class LatestDismissListener implements View.OnClickListener {
	private final PayAlertDialog alert;

	LatestDismissListener(PayAlertDialog alert) {
		this.alert = alert;
	}

	@Override
	public final void onClick(View v) {
		alert.dismiss();
	}
}
