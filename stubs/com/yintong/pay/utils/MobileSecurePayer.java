// Stand-in for the Yintong (LianLian) pay SDK (not served by any registry): a billing stand-in that pays nothing.
package com.yintong.pay.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Answers every payment on the given handler with message what and obj = the result JSON: "cancelled
 * by the user" (ret_code 1006) unless a test's own call to {@link #setNextResult(String)} set
 * another one, which serves one payment.
 */
public class MobileSecurePayer {
	public static final String CANCELLED = "{\"ret_code\":\"1006\",\"ret_msg\":\"用户中途取消支付操作\"}";
	private static String nextResult = CANCELLED;

	/** The order JSON of the last payment, null before any. */
	public static String lastOrder;

	public static void setNextResult(String json) {
		nextResult = json;
	}

	/**
	 * The activity and isTestMode are ignored; no payment screen opens.
	 */
	public boolean pay(String orderInfo, Handler callback, int what, Activity activity, boolean isTestMode) {
		lastOrder = orderInfo;
		String result = nextResult;
		nextResult = CANCELLED;
		Message.obtain(callback, what, result).sendToTarget();
		return true;
	}
}
