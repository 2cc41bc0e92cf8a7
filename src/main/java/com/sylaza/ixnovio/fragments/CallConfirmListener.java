package com.sylaza.ixnovio.fragments;

import android.view.View;

import com.sylaza.ixnovio.views.PayAlertDialog;

final class CallConfirmListener implements View.OnClickListener {
	final FragmentTab4 tab;
	private final PayAlertDialog dialog;

	CallConfirmListener(FragmentTab4 paramFragmentTab4, PayAlertDialog l_dialog) {
		this.tab = paramFragmentTab4;
		this.dialog = l_dialog;
	}

	@Override
	public final void onClick(View view) {
		// Only closes the dialog; this button makes no call.
		dialog.dismiss();
	}
}
