/*
 * Runs the app version check and starts the package download. checkUpdate posts to the fixed
 * version-update endpoint with no parameters and leaves the reply to UpdateCheckCallback.
 * downloadApk passes an http or https URL to DAppUpdateService, and any other value shows a toast.
 */
package com.sylaza.ixnovio.app;

import android.app.Activity;
import android.content.Intent;

import com.sylaza.ixnovio.BaseActivity;
import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.net.NetRequest;
import com.sylaza.ixnovio.util.ToastUtils;
import com.ixnovio.library.app.DAppUpdateService;
import com.ixnovio.library.http.HttpRequester;
import com.ixnovio.library.util.ResourceUtil;

/**
 * 应用版本更新
 */
public final class AppUpdater {

    /**
     * 版本更新检查
     *
     * @param activity      当前Activity对象
     * @param forceUpdateUI 已是最新版本时是否也弹出提示
     */
    public static void checkUpdate(BaseActivity activity, boolean forceUpdateUI) {
        NetRequest.ResultCallback updateCb = new UpdateCheckCallback(activity, forceUpdateUI);
        NetRequest.sendRequest(activity, "https://203.0.113.10:8443/hl-service/common/versionUpdate.do",
                null, updateCb);
    }

    /**
     * 启动服务下载更新包
     * @param activity 当前Activity对象
     * @param url      app更新包的下载地址
     */
    public static void downloadApk(Activity activity, String url) {
        // The prefix test is case-sensitive; a null url throws NullPointerException here.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Intent intent = new Intent(activity, DAppUpdateService.class);
            intent.putExtra("name", ResourceUtil.getString(activity, R.string.app_name));
            // The download URL goes through HttpRequester.rewrite, as image downloads do in
            // HApplication.
            intent.putExtra("url", HttpRequester.rewrite(url));
            intent.putExtra("desc", "示例理财android客户端版本更新下载");
            activity.startService(intent);
        } else {
            ToastUtils.showMessage("无效下载地址：" + url);
        }
    }
}
