/*
 * Click handler for a PayAlertDialog button that only closes the dialog, leaving the verifying
 * activity on screen, unlike the logout listener beside it.
 */
package com.sylaza.ixnovio.gesturelock;

import android.view.View;

import com.sylaza.ixnovio.views.PayAlertDialog;

final class DialogDismissListener implements View.OnClickListener {
	final GestureVerifyActivity activity;
	
	private final PayAlertDialog dialog;
	
	DialogDismissListener(GestureVerifyActivity activity, PayAlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
