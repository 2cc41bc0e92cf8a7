// Stand-in for the Umeng social share SDK (not served by any registry): only what the app calls.
package com.umeng.socialize.sso;

import android.app.Activity;

/** QZone. */
public class a_2 extends v {
	/**
	 * The activity, app id and key are ignored, and requestCode stays 0 here.
	 */
	public a_2(Activity activity, String appId, String appKey) {
	}
}
