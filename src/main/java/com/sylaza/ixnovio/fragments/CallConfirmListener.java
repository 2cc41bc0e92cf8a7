/*
 * Click handler that only dismisses the dialog it was built with and takes no other action.
 */
package com.sylaza.ixnovio.fragments;

import android.view.View;

import com.sylaza.ixnovio.views.PayAlertDialog;

final class CallConfirmListener implements View.OnClickListener {
	final FragmentTab4 tab;
	private final PayAlertDialog dialog;

	CallConfirmListener(FragmentTab4 tab, PayAlertDialog dialog) {
		this.tab = tab;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
