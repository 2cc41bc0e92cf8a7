/*
 * Receives the result of the pay password retrieval upload, and both outcomes end the loading
 * indicator. Failure shows a retry toast. Success deletes the local photo file and, for a
 * logged-in user, marks the account password set, saves the user with pwd audit state 1 and opens
 * the user centre with clear-top.
 */
package com.sylaza.ixnovio;

import android.app.Activity;

import com.sylaza.ixnovio.app.HApplication;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.net.NetRequest;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.ixnovio.library.util.FileUtils;

final class PayPwdUploadCallback implements NetRequest.ResultCallback {

	final HUserPayPwdRetrieve3Activity activity;

	PayPwdUploadCallback(HUserPayPwdRetrieve3Activity payPwdManageActivity) {
		this.activity = payPwdManageActivity;
	}

	@Override
	public final void onFailure(String s) {
		activity.endLoading();
		ToastUtils.showMessage("上传失败，请稍候再试！");
		return;
	}

	@Override
	public final void onSuccess(String s) {
		activity.endLoading();
		// The photo file is deleted even when no user is logged in, and in that case nothing else
		// follows.
		FileUtils.deleteFile(activity.photoFile);
		if (UserSession.isLoggedIn()) {
			UserSession.markAccountPwdSet();
			if (UserSession.isLoggedIn()) {
				HApplication.getCurrentUser().setPwdAuditState(1);
				UserSession.saveUser(HApplication.getCurrentUser());
			}
			ToastUtils.showMessage("上传成功！");
			IntentUtils.startActivityClearTop((Activity)activity.context, HUserCenterActivity.class);
		}
		return;
	}
}
