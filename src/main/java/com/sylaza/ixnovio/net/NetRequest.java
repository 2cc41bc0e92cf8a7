/*
 * Entry point for asynchronous requests. sendRequest and uploadFile check connectivity, add
 * ApiClient's common fields, build library RequestParams and hand them to a new ApiClient's
 * requester with a callback adapter. ResultCallback receives the whole reply text on success and a
 * message on failure, which is "" when the request was never sent.
 */
package com.sylaza.ixnovio.net;

import android.content.Context;

import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.util.ToastUtils;
import com.ixnovio.library.app.Logger;
import com.ixnovio.library.util.NetworkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public final class NetRequest {

    /**
     * onSuccess gets the raw reply including the header, not just the body; onFailure gets the
     * server or library message, or "" for local failures.
     */
    public interface ResultCallback {
        void onSuccess(String result);
        void onFailure(String message);
    }

    /**
     * 加载中
     */
    public static boolean loading = false;
    /**
     * 发送请求
     * @param ctx 上下文
     * @param url 地址
     * @param paramMap 请求参数
     * @param callback 回调
     */
    public static void sendRequest(final Context ctx, final String url,
            final HashMap<String, String> paramMap, final ResultCallback callback) {
        //判断是否有网络
        boolean isConnect = NetworkUtil.isConnected(ctx);
        // When offline, loading is reset, a no-network toast is shown and the callback fails with
        // "" without sending anything.
        if (!isConnect) {
            loading = false;
            ToastUtils.showToastRes(R.string.http_no_net);
            if (callback != null) {
                callback.onFailure("");
            }
            return;
        }


        // The caller's map receives the common fields in place; a null map is replaced.
        HashMap<String, String> params = paramMap;
        // A fresh ApiClient is configured for each call; only its requester is used here.
        ApiClient api = new ApiClient();

        if (params == null) {
            params = new HashMap<String, String>();
        }
        ApiClient.addCommonParams(params);

        final com.ixnovio.library.http.RequestParams requestparams = new com.ixnovio.library.http.RequestParams(params);
        Logger.debug("--url--", url);
        Logger.debug("--param--", requestparams.toString());
        // LoadingResultCallback sets the loading flag when the request starts and clears it when
        // the request ends.
        api.client.request(url, requestparams, new LoadingResultCallback(callback));
    }

    /**
     * 提交数据同时上传文件
     * @param ctx 上下文
     * @param url 地址
     * @param params 参数
     * @param file 文件
     * @param callback 回调
     */
    public static void uploadFile(Context ctx, String url,
            HashMap<String, String> params, File file, ResultCallback callback) {

        // 检查网络是否进行连接
        boolean isConnect = NetworkUtil.isConnected(ctx);
        // With no network nothing is sent and callback.onFailure gets "" as the message.
        if (!isConnect) {
            // Unlike sendRequest, this offline path leaves the loading flag as it is.
            ToastUtils.showToastRes(R.string.http_no_net);
            if (callback != null) {
                callback.onFailure("");
            }
            return;
        }

        ApiClient api = new ApiClient();

        if (params == null) {
            params = new HashMap<String, String>();
        }

        ApiClient.addCommonParams(params);

        // The form fields go in first, and the file is then added under the "file" key.
        com.ixnovio.library.http.RequestParams ajaxparams = new com.ixnovio.library.http.RequestParams(params);

        try {
            // If the file cannot be opened nothing is sent and callback.onFailure gets "".
            ajaxparams.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure("");
            }
            return;
        }
        Logger.debug("--url--", url);
        Logger.debug("--param--", ajaxparams.toString());
        // Replies go through FileUploadCallback, so uploads never set the loading flag.
        api.client.request(url, ajaxparams, new FileUploadCallback(callback));

    }
}
