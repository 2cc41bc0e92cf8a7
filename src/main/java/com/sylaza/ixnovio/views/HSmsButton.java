/*
 * Button for requesting an SMS code. sendSms posts the button's parameter map to a given URL and
 * disables the button. startCountdown locks it for 120 seconds and shows the seconds left, after
 * which resetButton restores the send label. resetButton also cancels a running countdown, so it
 * can end the lock early.
 */
package com.sylaza.ixnovio.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.net.NetRequest;
import com.ixnovio.library.util.ResourceUtil;

import java.util.HashMap;

public class HSmsButton extends Button {
    /**
     * Null whenever no countdown is running.
     */
    private SmsCountDownTimer countDownTimer = null;

    private HashMap<String, String> params = new HashMap<>();

    public HSmsButton(Context context) {
        super(context);
    }

    public HSmsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HSmsButton(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 开始倒计时 不可点击
     */
    public final void startCountdown() {
        setEnabled(false);
        // Counts down from 120 seconds, updating the label each second, and calls resetButton when
        // it finishes.
        countDownTimer = new SmsCountDownTimer();
        countDownTimer.start();
    }

    /**
     * 设置剩余时间
     *
     * @param second 剩余时间
     */
    public void setCountText(String second) {
        setText("重发(" + second + "秒)");
    }

    /**
     * 重置倒计时按钮
     */
    public final void resetButton() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // 结束 可点击按钮
        setEnabled(true);
        setText(ResourceUtil.getString(getContext(), R.string.text_phone_sms_send));
    }

    /**
     * 添加参数
     *
     * @param key   键
     * @param value 值
     */
    public final void addParam(String key, String value) {
        // Null or empty values are stored as "", so every key that is added gets sent.
        params.put(key, TextUtils.isEmpty(value) ? "" : value);
    }

    /**
     * 清空参数
     */
    public final void clearParams() {
        params.clear();
    }

    public void setParams(HashMap<String, String> params) {
        this.params.clear();
        // The entries are copied, so later changes to the caller's map do not reach this button.
        this.params.putAll(params);
    }

    /**
     * 发送短信验证码
     *
     * @param url          接口地址
     * @param smsCodeInput 输入框
     */
    public final void sendSms(String url, EditText smsCodeInput) {
        // While any NetRequest is loading, the call is ignored and the button stays as it is.
        if (!NetRequest.loading) {
            setEnabled(false);
            NetRequest.sendRequest(getContext(), url, params, new SmsCallbackAdapter(this, smsCodeInput));
        }
    }

    /**
     * 计时器
     */
    final class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer() {
            // 120,000 ms in total, with a tick every 1,000 ms.
            super(120 * 1000, 1000);
        }

        @Override
        public final void onFinish() {
            resetButton();
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            // Whole seconds, rounded down: 119,400 ms left shows 119.
            setCountText(millisUntilFinished / 1000 + "");
        }
    }
}
