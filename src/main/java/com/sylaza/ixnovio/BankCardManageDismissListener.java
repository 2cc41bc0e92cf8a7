/*
 * Click handler for a PayAlertDialog on the bank card management screen. A click only dismisses
 * the dialog, and onClick never reads the stored activity reference.
 */
package com.sylaza.ixnovio;

import android.view.View;

import com.sylaza.ixnovio.views.PayAlertDialog;

final class BankCardManageDismissListener implements View.OnClickListener {
	
	final HUserBankCardManageActivity activity;
    private final PayAlertDialog dialog;

    BankCardManageDismissListener(HUserBankCardManageActivity bankcardmanageactivity, PayAlertDialog payAlertDialog) {
    	this.activity = bankcardmanageactivity;
        dialog = payAlertDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
