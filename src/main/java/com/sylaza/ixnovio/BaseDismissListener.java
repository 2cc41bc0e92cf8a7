/*
 * Cancels the activity's current task each time the attached dialog is dismissed, by any means.
 */
package com.sylaza.ixnovio;

import android.content.DialogInterface;

/**
 * 对话框关闭时取消任务
 */
final class BaseDismissListener implements android.content.DialogInterface.OnDismissListener {
	final BaseActivity activity;

	BaseDismissListener(BaseActivity baseactivity) {
		activity = baseactivity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.cancelTask();
	}
}
