// Stand-in for the Umeng social share SDK (not served by any registry): only what the app calls.
package com.umeng.socialize.sso;

import android.app.Activity;

/** QQ. */
public class m extends v {
	/**
	 * The activity, app id and key are ignored, and requestCode stays 0 here.
	 */
	public m(Activity activity, String appId, String appKey) {
	}
}
