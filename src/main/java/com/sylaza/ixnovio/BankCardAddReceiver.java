/*
 * Handles the payment broadcast that reports a bind-card result. It reads the "upPay.Rsp" extra,
 * parses it and picks out "respCode", then shows a cancel toast, starts task 258 on the owning
 * activity, or shows an error toast.
 */
package com.sylaza.ixnovio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylaza.ixnovio.util.ToastUtils;
import com.ixnovio.library.app.Logger;
import com.ixnovio.library.util.ResponseParser;

/**
 * 处理绑卡广播
 */
final class BankCardAddReceiver extends BroadcastReceiver {
	final HUserBankCardAddActivity activity;

	BankCardAddReceiver(HUserBankCardAddActivity husercardaddactivity) {
		activity = husercardaddactivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null && intent.getAction() != null && "com.sylaza.ixnovio.payecobroadcast".equals(intent.getAction())) {
			String result = intent.getExtras().getString("upPay.Rsp");
			String responseCode = ResponseParser.getValue(ResponseParser.parse(result), "respCode");
			Logger.info("onReceive", result);
			// The match ignores case, so "w101" also counts as the cancel code. Any code other
			// than W101 and "0000", including an empty one, ends in the error toast.
			if (responseCode.equalsIgnoreCase("W101")) {
				ToastUtils.showMessage("您已取消绑卡认证操作");
			} else if ("0000".equals(responseCode)) {
				activity.newTask(258);
			} else {
				ToastUtils.showMessage("绑卡认证操作异常，请稍后再试");
			}
		}
	}
}
