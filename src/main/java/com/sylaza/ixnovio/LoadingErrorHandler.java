/*
 * Handler that reacts to BaseActivity's two network-error message codes by calling goToNextPage,
 * showing an error toast and ending the loading indicator. It ignores every other message code.
 */
package com.sylaza.ixnovio;

import android.os.Handler;
import android.os.Message;

import com.sylaza.ixnovio.util.ToastUtils;

final class LoadingErrorHandler extends Handler {
	final BaseActivity activity;

	LoadingErrorHandler(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case BaseActivity.HTTP_NO_NET:
			activity.goToNextPage();
			ToastUtils.showMessage(activity.getString(R.string.http_no_net));
			activity.endLoading();
			break;

		case BaseActivity.HTTP_NET_LOSE:
			activity.goToNextPage();
			ToastUtils.showToastRes(R.string.http_lose_msg);
			activity.endLoading();
			break;
		default:
			break;
		}
	}
}
