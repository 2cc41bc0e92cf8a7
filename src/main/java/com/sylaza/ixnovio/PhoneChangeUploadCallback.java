/*
 * Handles the result of the phone change image upload, and either outcome ends the loading
 * indicator. Failure shows a retry toast. Success deletes the local image file and, when a user is
 * logged in, saves that user with phone audit state 1, shows a success toast and opens the user
 * centre with clear-top.
 */
package com.sylaza.ixnovio;

import android.app.Activity;

import com.sylaza.ixnovio.app.HApplication;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.net.NetRequest;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.ixnovio.library.util.FileUtils;

final class PhoneChangeUploadCallback implements NetRequest.ResultCallback {

	final HUserPhoneChange4Activity activity;

	PhoneChangeUploadCallback(HUserPhoneChange4Activity userphonechangeactivity) {
		this.activity = userphonechangeactivity;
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
		FileUtils.deleteFile(activity.imageFile);
		if (UserSession.isLoggedIn()) {
			if (UserSession.isLoggedIn()) {
				HApplication.getCurrentUser().setPhoneAuditState(1);
				UserSession.saveUser(HApplication.getCurrentUser());
			}
            ToastUtils.showMessage("上传成功！");
            IntentUtils.startActivityClearTop((Activity)activity.context, HUserCenterActivity.class);
		}
		return;
	}
}
