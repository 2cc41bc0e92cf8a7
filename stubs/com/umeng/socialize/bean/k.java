// Stand-in for the Umeng social share SDK (not served by any registry): only what the app calls.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.v;

import java.util.HashMap;
import java.util.Map;

/** Share configuration: the SSO handlers registered by request code. */
public class k {
	static final Map<Integer, v> handlers = new HashMap<Integer, v>();

	/** The handler registered for this request code, or null (no SSO hand-back for it). */
	public static v a(int requestCode) {
		return handlers.get(requestCode);
	}

	/** Registers an SSO handler under its request code. */
	public static void a(v handler) {
		handlers.put(handler.requestCode, handler);
	}
}
