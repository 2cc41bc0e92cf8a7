/*
 * Serves as the confirm button for a forced update: it starts the download through
 * AppUpdater.downloadApk without dismissing, so the dialog stays and can be tapped again.
 */
package com.sylaza.ixnovio.app;

import android.view.View;

import com.sylaza.ixnovio.BaseActivity;
import com.sylaza.ixnovio.beans.AppUpdateBean;

final class UpdateDownloadListener implements View.OnClickListener {
	private final BaseActivity activity;
	private final AppUpdateBean item;

	UpdateDownloadListener(BaseActivity activity, AppUpdateBean item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		String url = item.getUpdateUrl();
		AppUpdater.downloadApk(activity, url);
	}
}
