/*
 * Click handler that dismisses a PayAlertDialog shown by the user info screen. It does nothing
 * else, and its activity field is kept but never read.
 */
package com.sylaza.ixnovio;

import android.view.View;

import com.sylaza.ixnovio.views.PayAlertDialog;

final class UserInfoCloseListener implements View.OnClickListener {

	final HUserInfoActivity activity;
    private final PayAlertDialog dialog;

    UserInfoCloseListener(HUserInfoActivity userinfoactivity, PayAlertDialog payAlertDialog) {
    	this.activity = userinfoactivity;
        dialog = payAlertDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
