/*
 * Receives share results from ShareDialog's posts: status 200 shows a message and dismisses the
 * dialog, while -101 and any other status only show a toast, the latter with the status appended.
 */
package com.sylaza.ixnovio.util;

import com.umeng.socialize.bean.l;
import com.umeng.socialize.controller.listener.SocializeListeners;

final class ShareListener implements SocializeListeners.SnsPostListener {
	final ShareDialog shareDialog;

	ShareListener(ShareDialog shareDialog) {
		this.shareDialog = shareDialog;
	}
	@Override
	public void a() {
		ToastUtils.showMessage("");
	}

	@Override
	public void a(int status, l entity) {
		if (status == 200) {
			ToastUtils.showMessage("");
			shareDialog.dismissShareDialog();
		} else if (status == -101) {
			ToastUtils.showToast("");
		} else {
			ToastUtils.showToast("" + status + "]");
		}
	}
}
