// Stand-in for the Payeco pay plugin (not served by any registry): a billing stand-in that pays nothing.
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Takes the app's extras "upPay.Req", "Broadcast" and "Environment", answers with a broadcast to
 * the action in "Broadcast" carrying "upPay.Rsp", and finishes. The answer is "cancelled by the
 * user" (respCode W101) unless a test's own call to {@link #setNextResponse(String)} set another
 * one, which serves one payment.
 */
public class PayecoPluginLoadingActivity extends Activity {
	public static final String CANCELLED = "{\"respCode\":\"W101\",\"respDesc\":\"用户取消\"}";
	private static String nextResponse = CANCELLED;

	/** The extras of the last request: upPay.Req and Environment; null before any. */
	public static String lastRequest, lastEnvironment;

	public static void setNextResponse(String json) {
		nextResponse = json;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String action = intent.getStringExtra("Broadcast");
		lastRequest = intent.getStringExtra("upPay.Req");
		lastEnvironment = intent.getStringExtra("Environment");
		if (lastRequest != null && action != null) {
			String response = nextResponse;
			nextResponse = CANCELLED;
			// No payment screen is shown; the answer is broadcast at once.
			sendBroadcast(new Intent(action).setPackage(getPackageName()).putExtra("upPay.Rsp", response));
		}
		finish();
	}
}
