/*
 * Click handler for a PayAlertDialog button that closes the dialog and then finishes the setup
 * activity, leaving pattern setup without storing anything.
 */
package com.sylaza.ixnovio.gesturelock;

import android.view.View;

import com.sylaza.ixnovio.views.PayAlertDialog;

final class ExitDialogClickListener implements View.OnClickListener {
	final GestureSetupActivity activity;

	private final PayAlertDialog dialog;

	ExitDialogClickListener(GestureSetupActivity activity,
			PayAlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}
}
