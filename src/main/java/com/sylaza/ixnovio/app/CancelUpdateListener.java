/*
 * Dismisses the update dialog when its negative button is tapped; UpdateCheckCallback attaches it
 * only for optional updates of type 3.
 */
package com.sylaza.ixnovio.app;

import android.view.View;

import com.sylaza.ixnovio.views.PayAlertDialog;

final class CancelUpdateListener implements View.OnClickListener {
	private final PayAlertDialog dialog;

	CancelUpdateListener(PayAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
