/*
 * Confirms logout from the user centre: it marks the activity for relogin, cancels its running
 * task and clears the stored session. It then finishes through setResultAndFinish with the key
 * ExitLogin, the extra MainActivity checks for request 514, and dismisses the dialog.
 */
package com.sylaza.ixnovio;

import android.view.View;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.views.PayAlertDialog;

final class UserCenterLogoutListener implements View.OnClickListener {

	final HUserCenterActivity activity;
    private final PayAlertDialog dialog;

    UserCenterLogoutListener(HUserCenterActivity usercenteractivity, PayAlertDialog payAlertDialog) {
    	this.activity = usercenteractivity;
        dialog = payAlertDialog;
    }

    @Override
    public final void onClick(View v) {
        activity.relogin = true;
        activity.cancelTask();
        UserSession.clearSession();
        IntentUtils.setResultAndFinish(activity.context, "ExitLogin");
        dialog.dismiss();
    }
}
