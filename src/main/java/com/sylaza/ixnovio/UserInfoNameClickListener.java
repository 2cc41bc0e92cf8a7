/*
 * Option in the user info dialog that opens the name change screen. A click starts
 * HUserNameChangeActivity from the stored activity, then dismisses the PayAlertDialog so the
 * dialog closes as the new screen opens.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.view.View;

import com.sylaza.ixnovio.views.PayAlertDialog;

final class UserInfoNameClickListener implements View.OnClickListener {

	final HUserInfoActivity activity;
    private final PayAlertDialog dialog;

    UserInfoNameClickListener(HUserInfoActivity userinfoactivity, PayAlertDialog payAlertDialog) {
    	this.activity = userinfoactivity;
        dialog = payAlertDialog;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.context, HUserNameChangeActivity.class);
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
