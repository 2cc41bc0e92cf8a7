package com.sylaza.ixnovio.gesturelock;

import android.view.View;

import com.sylaza.ixnovio.HUserLoginActivity;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.views.PayAlertDialog;

/**
 * Logging out clears the session before the login screen opens. The order matters, so the login
 * screen does not see the old session.
 */
final class LogoutDialogListener implements View.OnClickListener {
	final GestureVerifyActivity activity;
	private final PayAlertDialog dialog;

	LogoutDialogListener(GestureVerifyActivity activity,
			PayAlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		UserSession.clearSession();
		IntentUtils.startActivity(activity.context, HUserLoginActivity.class);
		activity.finish();
	}
}
