// Stand-in for the Baidu push SDK (not served by any registry): only what the app calls.
package com.baidu.a.a;

import android.content.Context;

/** Push start: the key is recorded, no binding happens (no push service here). */
public final class c {
	/** The api key of the last start, null before any. */
	public static String apiKey;

	public static void a(Context context, String key) {
		apiKey = key;
	}
}
