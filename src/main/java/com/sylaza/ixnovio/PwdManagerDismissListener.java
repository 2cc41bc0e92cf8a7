/*
 * Click handler for a PayAlertDialog on the password manager screen. It only dismisses the dialog,
 * and onClick does not use the stored activity reference.
 */
package com.sylaza.ixnovio;

import android.view.View;

import com.sylaza.ixnovio.views.PayAlertDialog;

final class PwdManagerDismissListener implements View.OnClickListener {

	final HUserPwdManagerActivity activity;
    private final PayAlertDialog dialog;

    PwdManagerDismissListener(HUserPwdManagerActivity pwdmanageractivity, PayAlertDialog payAlertDialog) {
    	this.activity = pwdmanageractivity;
        dialog = payAlertDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
