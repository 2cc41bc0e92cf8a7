/*
 * Confirm-button handler for a PayAlertDialog on the bank card management screen. A click closes
 * the dialog and then starts that activity's task with code 258.
 */
package com.sylaza.ixnovio;

import android.view.View;

import com.sylaza.ixnovio.views.PayAlertDialog;

final class BankCardManageConfirmListener implements View.OnClickListener {

	final HUserBankCardManageActivity activity;
    private final PayAlertDialog dialog;

    BankCardManageConfirmListener(HUserBankCardManageActivity bankcardmanageactivity, PayAlertDialog payAlertDialog) {
    	this.activity = bankcardmanageactivity;
        dialog = payAlertDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        activity.newTask(258);
    }
}
