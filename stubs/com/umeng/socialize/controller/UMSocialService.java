// Stand-in for the Umeng social share SDK (not served by any registry): only what the app calls.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.k;
import com.umeng.socialize.bean.l;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the content the app sets; a share reports its start at once and its result (200 = shared)
 * on the main looper. A test may set the status of the next share with {@link #setNextStatus(int)}.
 */
public class UMSocialService {
	private static int nextStatus = 200;

	public final k config = new k();
	public String shareContent;
	public String appWebSite;
	public final Map<SHARE_MEDIA, String> platformWebSites = new HashMap<SHARE_MEDIA, String>();
	public UMediaObject shareMedia;
	/** The platform of the last share, null before any. */
	public SHARE_MEDIA sharedPlatform;

	public static void setNextStatus(int status) {
		nextStatus = status;
	}

	public k a() {
		return config;
	}

	public void a(String content) {
		shareContent = content;
	}

	public void b(String url) {
		appWebSite = url;
	}

	public void a(SHARE_MEDIA platform, String url) {
		platformWebSites.put(platform, url);
	}

	public void a(UMediaObject media) {
		shareMedia = media;
	}

	/**
	 * The context is ignored and nothing reaches the platform; no share screen opens.
	 */
	public void postShare(Context context, SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		sharedPlatform = platform;
		final int status = nextStatus;
		nextStatus = 200;
		listener.a();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.a(status, new l());
			}
		});
	}
}
