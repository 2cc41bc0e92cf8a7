/*
 * On click, saves the dialog's share input and builds a new ShareDialog on the activity's context.
 * It fills the dialog with the app name, MainActivity.shareInputText and a fixed link, shows it,
 * and then closes the alert.
 */
package com.sylaza.ixnovio;

import android.view.View;

import com.sylaza.ixnovio.util.ShareDialog;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.util.ResourceUtil;

/**
 * 点击后打开分享对话框
 */
final class Pay3LoginListener implements View.OnClickListener {
	final HTraderProductPay3Activity activity;
	private final PayAlertDialog dialog;

	Pay3LoginListener(HTraderProductPay3Activity htraderproductpay3activity, PayAlertDialog payalertdialog) {
		activity = htraderproductpay3activity;
		dialog = payalertdialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.saveShareInput();
		// Each click replaces whatever ShareDialog shareHelper held before.
		activity.shareHelper = new ShareDialog(activity.context);
		activity.shareHelper.setShareContent(ResourceUtil.getString(activity.context, R.string.app_name), MainActivity.shareInputText,
				"http://bbs.forum.example/plugin.php?id=wlogin:app", null);
		activity.shareHelper.showShareDialog();
		// The alert is closed only after the share dialog has been shown.
		dialog.dismiss();
	}
}
