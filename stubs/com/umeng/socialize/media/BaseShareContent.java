// Stand-in for the Umeng social share SDK (not served by any registry): only what the app calls.
package com.umeng.socialize.media;

/** Content for one platform: title, link, text and image. */
public abstract class BaseShareContent implements UMediaObject {
	public String title;
	public String targetUrl;
	public String shareContent;
	public UMImage shareImage;

	public void a(String title) {
		this.title = title;
	}

	public void b(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void c(String shareContent) {
		this.shareContent = shareContent;
	}

	public void a(UMImage shareImage) {
		this.shareImage = shareImage;
	}
}
