package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.sylaza.ixnovio.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理连连支付结果（what为1，obj为结果JSON）
 */
final class PayResultHandler extends Handler {
	final HTraderRechargeLLActivity activity;

	PayResultHandler(HTraderRechargeLLActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Only what 1 carries a pay result; any other message is dropped.
		if (msg.what != 1) {
			return;
		}
		JSONObject result;
		try {
			// A null or malformed obj becomes an empty object, so every optString reads "" and the
			// generic failure toast follows.
			result = new JSONObject(String.valueOf(msg.obj));
		} catch (JSONException e) {
			result = new JSONObject();
		}
		String retCode = result.optString("ret_code");
		// Both keys must match; result_pay is compared ignoring case.
		if ("0000".equals(retCode) && "SUCCESS".equalsIgnoreCase(result.optString("result_pay"))) {// 充值成功
			Intent intent = new Intent(activity, HTraderResultActivity.class);
			intent.putExtra("TraderType", 0);
			intent.putExtra("ClassName", activity.getIntent().getStringExtra("ClassName"));
			// Passed on as sent, e.g. "200.00".
			intent.putExtra("TraderAmount", result.optString("money_order"));
			activity.startActivity(intent);
		} else if ("1006".equals(retCode)) {
			ToastUtils.showMessage("您已取消支付操作");
		} else if ("2008".equals(retCode)) {
			ToastUtils.showMessage(result.optString("ret_msg"));
		} else {
			ToastUtils.showMessage("支付操作异常，请稍后再试");
		}
	}
}
