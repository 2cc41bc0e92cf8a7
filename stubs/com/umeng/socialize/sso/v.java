// Stand-in for the Umeng social share SDK (not served by any registry): only what the app calls.
package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * A platform's SSO handler. No platform signs in here: the hand-back of an activity result is
 * recorded and nothing else happens (not signed in).
 */
public abstract class v {
	/** The request code the handler answers in the share configuration. */
	public int requestCode;
	public String targetUrl;
	/** The last result handed back: request code, result code and data; null before any. */
	public Object[] lastResult;

	/** Sets the link shared through this platform. */
	public void c(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/** Adds the platform to the share panel; nothing to set up here. */
	public void g() {
	}

	public void a(int requestCode, int resultCode, Intent data) {
		lastResult = new Object[] { requestCode, resultCode, data };
	}
}
