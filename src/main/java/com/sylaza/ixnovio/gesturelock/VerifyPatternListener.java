/*
 * Reacts to the lock screen's verdict on a drawn pattern. Success clears the stored failure count
 * and routes by the activity's verifyFlag. Failure counts attempts and logs the user out on the
 * fifth.
 */
package com.sylaza.ixnovio.gesturelock;

import android.text.Html;
import android.view.View;

import com.sylaza.ixnovio.HUserLoginActivity;
import com.sylaza.ixnovio.MainActivity;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.util.IntentUtils;

final class VerifyPatternListener implements GestureDrawline.GestureListener {
	final GestureVerifyActivity activity;

	VerifyPatternListener(GestureVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPatternComplete(String result) {
		// do nothing
	}

	@Override
	public void onPatternCorrect() {
		activity.contentView.showResult(0);

		UserSession.writeStoredValue("gesture_count", "0");

		// Flag 1 opens the main screen, 2 opens pattern setup, and 3 removes the gesture settings;
		// any other value just closes the screen.
		if (activity.verifyFlag == 1) {
			IntentUtils.startActivity(activity.context, MainActivity.class);
		} else if (activity.verifyFlag == 2) {
			IntentUtils.startActivity(activity.context,
					GestureSetupActivity.class);
		} else if (activity.verifyFlag == 3) {
			UserSession.clearGestureSettings();
		}

		activity.finish();
	}

	@Override
	public void onPatternWrong() {
		activity.contentView.showResult(1300);
		activity.tipView.setVisibility(View.VISIBLE);
		activity.gestureCount ++;

		// Example: with gestureCount at 4, a wrong drawing makes it 5 and clears the session; at 2
		// it becomes 3 and the tip says 2 attempts are left.
		if(activity.gestureCount >= 5) {
			UserSession.clearSession();
			IntentUtils.startActivity(activity.context, HUserLoginActivity.class);
			activity.finish();
		} else {
			// Persisted as a string so the count outlives this activity; onPatternCorrect resets
			// it to "0".
			UserSession.writeStoredValue("gesture_count", activity.gestureCount + "");
			activity.tipView.setText(Html.fromHtml("<font color='#ff2400'>密码错误,还可输入"
					+ (5 - activity.gestureCount) + "次</font>"));
		}
	}
}
