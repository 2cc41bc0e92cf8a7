/*
 * Serves as the confirm button for an optional update: it dismisses the dialog first, then hands
 * the update URL to AppUpdater.downloadApk, which starts the download service or shows a toast for
 * an invalid URL.
 */
package com.sylaza.ixnovio.app;

import android.view.View;

import com.sylaza.ixnovio.BaseActivity;
import com.sylaza.ixnovio.beans.AppUpdateBean;
import com.sylaza.ixnovio.views.PayAlertDialog;

final class UpdateConfirmListener implements View.OnClickListener {
	private final PayAlertDialog dialog;
	private final BaseActivity activity;
	private final AppUpdateBean item;

	UpdateConfirmListener(PayAlertDialog dialog, BaseActivity activity,
			AppUpdateBean item) {
		this.dialog = dialog;
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		String url = item.getUpdateUrl();
		AppUpdater.downloadApk(activity, url);
	}
}
