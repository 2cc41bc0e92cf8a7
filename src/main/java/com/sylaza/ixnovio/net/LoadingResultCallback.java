/*
 * Handles replies the same way as FileUploadCallback, and also drives the shared
 * NetRequest.loading flag. The flag is set on start and cleared on success or failure before the
 * caller is notified. Because it is a single static field, any request that finishes clears it
 * even while others are still running.
 */
package com.sylaza.ixnovio.net;

import com.ixnovio.library.app.Logger;

final class LoadingResultCallback extends com.ixnovio.library.http.HttpCallback<Object> {
    private final NetRequest.ResultCallback callback;

    LoadingResultCallback(final NetRequest.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(final Object t) {
        super.onSuccess(t);
        // Cleared before the callback runs, so code called from onSuccess already sees loading as
        // false.
        NetRequest.loading = false;
        if (t != null) {
            Logger.debug("--result--", String.valueOf(t));
        }
        ApiResponse response = new ApiResponse(t);
        boolean status = response.isOk();
        if (status) {
            if (callback != null) {
                callback.onSuccess(String.valueOf(t));
            }
        } else {
            //后台操作失败
            if (callback != null) {
                callback.onFailure(response.getMessage());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        NetRequest.loading = true;
    }

    @Override
    public void onFailure(final Throwable t, final int errorNo, final String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        NetRequest.loading = false;
        if (callback != null) {
            callback.onFailure(strMsg);
        }
    }
}
