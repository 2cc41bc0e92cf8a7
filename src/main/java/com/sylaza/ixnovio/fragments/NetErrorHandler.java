/*
 * Shows a network error toast and dismisses the fragment's wait dialog for each message it
 * handles.
 */
package com.sylaza.ixnovio.fragments;

import android.os.Handler;
import android.os.Message;

import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.util.ToastUtils;

final class NetErrorHandler extends Handler {

    final BaseFragment fragment;

    NetErrorHandler(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // what 1 shows the http_no_net message and what 2 the http_lose_msg toast; other values
        // are ignored.
        switch (msg.what) {
            case 1:
                ToastUtils.showMessage(fragment.getString(R.string.http_no_net));
                fragment.dismissWaitDialog();
                break;
            case 2:
                ToastUtils.showToastRes(R.string.http_lose_msg);
                fragment.dismissWaitDialog();
                break;
        }
    }
}
