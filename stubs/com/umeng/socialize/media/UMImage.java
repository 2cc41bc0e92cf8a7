// Stand-in for the Umeng social share SDK (not served by any registry): only what the app calls.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {
	/** The image address, null for the app's own image. */
	public final String url;

	public UMImage(Context context) {
		this(context, null);
	}

	/**
	 * The context is ignored and no image is loaded; only the address is kept.
	 */
	public UMImage(Context context, String url) {
		this.url = url;
	}
}
