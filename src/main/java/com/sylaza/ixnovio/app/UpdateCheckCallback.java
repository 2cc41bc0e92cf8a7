/*
 * Handles the reply to the version check. The body is parsed into an AppUpdateBean; a null result
 * or update type 0 or 1 counts as up to date and shows an alert only when showIfLatest is set.
 * Otherwise a dialog lists the current version, the latest version and the update notes, with
 * buttons that depend on the update type. On failure a non-empty message is shown as a toast.
 */
package com.sylaza.ixnovio.app;

import android.text.TextUtils;

import com.sylaza.ixnovio.BaseActivity;
import com.sylaza.ixnovio.beans.AppUpdateBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.NetRequest;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.app.ScreenInfo;
import com.ixnovio.library.json.JsonUtil;

final class UpdateCheckCallback implements NetRequest.ResultCallback {
    private final BaseActivity activity;
    /**
     * Copied from forceUpdateUI; it decides whether an up-to-date result is shown at all.
     */
    private final boolean showIfLatest;

    UpdateCheckCallback(BaseActivity activity, boolean forceUpdateUI) {
        super();
        this.activity = activity;
        this.showIfLatest = forceUpdateUI;
    }

    @Override
    public final void onSuccess(String data) {
        ApiResponse resp = new ApiResponse(data);
        AppUpdateBean item = null;
        if (TextUtils.isEmpty(null)) {
            item = JsonUtil.fromJson(
                    String.valueOf(resp.getBody()), AppUpdateBean.class);
        } else {
            item = JsonUtil.fromJson(null,
                    AppUpdateBean.class);
        }
        if (item == null || item.getUpdateType() == 1
                || item.getUpdateType() == 0) {
            if (showIfLatest) {
                PayAlertDialog alert = PayAlertDialog.create(activity);
                alert.setDialogTitle("当前版本已是最新");
                // item is null when parsing gave nothing, so the alert then has only its title and
                // button.
                if (item != null) {
                    alert.setMessage(item.getUpdateMessage());
                }
                alert.setPositiveText("确定");
                alert.setPositiveListener(new LatestDismissListener(
                        alert));
                if (alert != null) {
                    alert.show();
                }
            }
            return;
        }
        PayAlertDialog dialog = PayAlertDialog.create(activity);
        dialog.setDialogTitle("更新提示");
        // The message has three parts on separate lines: the running version from
        // ScreenInfo.versionName, the server's version, then the update notes.
        dialog.setMessage("当前版本：" + ScreenInfo.versionName
                + "\n" + "最新版本：" + item.getVersion() + "\n"
                + "版本更新内容：\n" + item.getUpdateMessage());
        // 1 不更新
        // 2 强制更新
        // 3 选择更新
        switch (item.getUpdateType()) {
            // Forced update: cancel and outside touch are disabled, and the single button starts
            // the download without dismissing, so the dialog stays up.
            case 2:
                dialog.disableCancel();
                dialog.disableOutsideTouch();
                dialog.setPositiveText("立即更新");
                dialog.setPositiveListener(new UpdateDownloadListener(activity,
                        item));
                break;
            // Optional update: confirm dismisses and then downloads, and the second button only
            // dismisses.
            case 3:
                dialog.setPositiveText("立即更新");
                dialog.setNegativeText("稍后再说");
                dialog.setPositiveListener(new UpdateConfirmListener(dialog,
                        activity, item));
                dialog.setNegativeListener(new CancelUpdateListener(dialog));
                break;
            // Any other type, such as 4, still shows the dialog, with no buttons set here.
            default:
                break;
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public final void onFailure(String msg) {
        // A null or empty failure message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showMessage(msg);
        }
    }
}
