// Stand-in for the Umeng social share SDK (not served by any registry): only what the app calls.
package com.umeng.socialize.sso;

/** Sina weibo. */
public class h extends v {
	public h() {
		requestCode = 5659;
	}
}
