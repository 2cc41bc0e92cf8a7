/*
 * Drives a two-pass gesture setup: a valid first drawing is remembered, and a second drawing must
 * match it before the encoded pattern is stored and the activity closes. It reads and writes the
 * activity's firstSetup, pendingPattern, tipView, contentView and resetButton fields directly, so
 * those must be initialised before drawing starts.
 */
package com.sylaza.ixnovio.gesturelock;

import android.text.Html;

import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.util.ToastUtils;
import com.ixnovio.library.security.SecurityUtils;

final class GestureSetupListener implements GestureDrawline.GestureListener {
	final GestureSetupActivity activity;

	GestureSetupListener(GestureSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPatternComplete(String result) {
		// A rejected drawing leaves firstSetup untouched, so the user repeats whichever pass they
		// were on.
		if (!GestureSetupActivity.isValidPattern(result)) {
			activity.tipView
					.setText(Html
							.fromHtml("<font color='#ff2400'>最少链接4个点, 请重新绘制</font>"));
			activity.contentView.showResult(0);
		} else {
			if (activity.firstSetup) {
				activity.pendingPattern = result;
				activity.setIndicatorPath(result);
				activity.contentView.showResult(0);
				activity.tipView.setText(R.string.gesutre_pattern_again);
				activity.resetButton.setEnabled(true);
				activity.resetButton.setText(activity
						.getString(R.string.gesture_pwd_reset));
			} else {
				// On a mismatch pendingPattern is kept, so each retry is checked against the first
				// drawing.
				if (result.equals(activity.pendingPattern)) {
					ToastUtils.showMessage("手势密码设置成功");
					activity.contentView.showResult(0);
					
					// If encoding or writing fails, the activity stays open after the success
					// toast has already been shown.
					try {
						UserSession.writeStoredValue("gesture_flag", 
								SecurityUtils.encode(result));
						activity.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					activity.tipView.setText(Html
							.fromHtml("<font color='#ff2400'>与上一次绘制不一致，请重新绘制</font>"));
					activity.contentView.showResult(1300);
				}
			}
			// Runs after either pass, so every valid drawing after the first is treated as a
			// confirmation.
			activity.firstSetup = false;
		}
	}

	@Override
	public void onPatternCorrect() {
		// do nothing
	}

	@Override
	public void onPatternWrong() {
		// do nothing
	}

}
