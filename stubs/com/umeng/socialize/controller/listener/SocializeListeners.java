// Stand-in for the Umeng social share SDK (not served by any registry): only what the app calls.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.l;

public final class SocializeListeners {
	public interface SnsPostListener {
		/** The share starts. */
		void a();

		/** The share ended with this status (200 = shared). */
		void a(int status, l entity);
	}
}
