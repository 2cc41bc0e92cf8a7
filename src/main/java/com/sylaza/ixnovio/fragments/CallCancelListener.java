/*
 * Click handler for FragmentTab4's dialog: it dismisses the dialog it was built with and then
 * starts a phone call to a fixed tel: number.
 */
package com.sylaza.ixnovio.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sylaza.ixnovio.views.PayAlertDialog;

final class CallCancelListener implements View.OnClickListener {
	final FragmentTab4 tab;
	private final PayAlertDialog dialog;

	CallCancelListener(FragmentTab4 tab, PayAlertDialog dialog) {
		this.tab = tab;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		// ACTION_CALL places the call at once rather than opening the dialer with the number
		// filled in.
		tab.context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-0000-000")));
	}
}
