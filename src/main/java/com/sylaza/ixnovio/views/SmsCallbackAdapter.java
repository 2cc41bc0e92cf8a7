package com.sylaza.ixnovio.views;

import android.text.TextUtils;
import android.widget.EditText;

import com.sylaza.ixnovio.net.NetRequest;
import com.sylaza.ixnovio.util.ToastUtils;

final class SmsCallbackAdapter implements NetRequest.ResultCallback {
    final HSmsButton button;
    private final EditText codeInput;

    SmsCallbackAdapter(HSmsButton smsButton, EditText editText) {
        button = smsButton;
        codeInput = editText;
    }

    @Override
    public final void onSuccess(String response) {
        // Clears any earlier code before the button starts its sent state.
        codeInput.setText("");
        button.startCountdown();
    }

    @Override
    public final void onFailure(String error) {
        // Re-enables the button on any failure so the user can ask again.
        button.setEnabled(true);
        // The toast shows a fixed message, and only when an error string is present.
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.showMessage("发送短信验证码失败");
        }
    }
}
