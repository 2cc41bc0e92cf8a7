/*
 * Bridges the library upload callback to NetRequest.ResultCallback. A server reply is judged by
 * ApiResponse: when the header status is ok the full reply text goes to onSuccess, otherwise the
 * header message goes to onFailure. Transport failures forward the library's message, and
 * NetRequest.loading is not touched.
 */
package com.sylaza.ixnovio.net;

import com.ixnovio.library.app.Logger;

final class FileUploadCallback extends com.ixnovio.library.http.HttpCallback<Object> {
    private final NetRequest.ResultCallback callback;
    FileUploadCallback(final NetRequest.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(final Object t) {
        // The library's base handling runs first; a null callback just drops the result.
        super.onSuccess(t);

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
    public void onFailure(final Throwable t, final int errorNo, final String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        if (callback != null) {
            callback.onFailure(strMsg);
        }
    }
}
