// Stand-in for the Umeng social share SDK (not served by any registry): only what the app calls.
package com.umeng.socialize.weixin.a;

import android.app.Activity;

import com.umeng.socialize.sso.v;

/** WeChat; {@link #i()} turns it to the moments (circle). */
public class a_2 extends v {
	public boolean toCircle;

	/**
	 * The activity, app id and secret are ignored here.
	 */
	public a_2(Activity activity, String appId, String appSecret) {
	}

	public void i() {
		toCircle = true;
	}
}
