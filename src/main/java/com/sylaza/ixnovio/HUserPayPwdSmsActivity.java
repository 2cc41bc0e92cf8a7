/*
 * Final step of setting or changing the payment password: the user enters an SMS code sent to the
 * session's phone. A background task then posts that code, plus the password carried in the
 * launching intent, to one of two endpoints chosen by the "type" extra. onClick validates the code
 * and starts task 256, onTaskLoading runs the request, and onTaskFinish handles the reply and
 * routes the user according to the "ClassName" extra. The resend button reuses the RequestBean
 * passed in the intent, so the caller decides which SMS request is repeated.
 */
package com.sylaza.ixnovio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.HSmsButton;
import com.sylaza.ixnovio.views.HSmsLayout;
import com.ixnovio.library.app.Logger;

/**
 * 设置与更改支付密码
 */
public class HUserPayPwdSmsActivity extends BaseActivity implements View.OnClickListener {

    private HSmsLayout smsLayout;
    private HSmsButton smsButton;

    /**
     * 0 sets a new password and 1 changes it. It is read from the "type" extra and defaults to 0;
     * any other value makes onTaskLoading send nothing and return null.
     */
    private int mode;
    private RequestBean setPayPassRequest = new RequestBean("https://203.0.113.10:8443/hl-service/account/setPayPass.do", HttpMethod.POST);
    private RequestBean modifyPayPassRequest = new RequestBean("https://203.0.113.10:8443/hl-service/account/modifyPayPass.do", HttpMethod.POST);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContainerView(R.layout.act_user_paypwd_sms);
    }

    @Override
    protected void initData() {
        this.mode = getIntent().getIntExtra("type", 0);
        this.setHTitle(mode == 0 ? R.string.user_paypwd_set : R.string.user_paypwd_change);
    }

    @Override
    protected void initView() {
        smsLayout = (HSmsLayout) getViewById(R.id.hsms_view);
        smsLayout.setPhoneNumber(UserSession.getUserPhone(), 0);

        smsButton = (HSmsButton) getViewById(R.id.btn_sms_send);
        // The button starts counting down as soon as the screen opens, before any tap on it.
        smsButton.startCountdown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //获取手机验证码
            case R.id.btn_sms_send:
                // Resend repeats the request the caller put in the "RequestBean" extra, with its
                // URL and params; without that extra the tap does nothing.
                RequestBean requestBean = (RequestBean) this.getIntent().getSerializableExtra("RequestBean");
                if (requestBean != null) {
                    smsButton.setParams(requestBean.getRequestParams());
                    smsButton.sendSms(requestBean.getUrl(), smsLayout.getEditText());
                }
                break;

            //完成
            case R.id.btn_complete:
                String errorMessage = null;
                String smsCode = smsLayout.getText();
                // Only emptiness and a minimum of 6 characters are checked, so "1234567" is
                // accepted while "12345" shows the length message.
                if (TextUtils.isEmpty(smsCode)) {
                    errorMessage = "请输入短信验证码";
                } else if (smsCode.length() < 6) {
                    errorMessage = "短信验证码长度为6位";
                }

                if (TextUtils.isEmpty(errorMessage)) {
                    // Task 256 reaches onTaskStart, onTaskLoading and onTaskFinish through the
                    // base class; onTaskLoading chooses its request by mode, not by the task id.
                    this.newTask(256);
                } else {
                    ToastUtils.showMessage(errorMessage);
                }
                break;
        }
    }

    @Override
    public void onTaskStart(int taskId) {
        super.onTaskStart(taskId);
        this.showLoading(R.string.loading_message_login);
    }

    @Override
    public Object onTaskLoading(int taskId) {
        Object result = null;
        // Both modes send the SMS code under "code" and the "PayPassword" extra as the password,
        // but under different keys: "accPayPass" when setting and "accNewPayPass" when changing.
        if (mode == 0) {
            setPayPassRequest.addParams("code", smsLayout.getText());
            setPayPassRequest.addParams("accPayPass", this.getIntent().getStringExtra("PayPassword"));
            result = request(setPayPassRequest);
        } else if (mode == 1) {
            modifyPayPassRequest.addParams("code", smsLayout.getText());
            modifyPayPassRequest.addParams("accNewPayPass", this.getIntent().getStringExtra("PayPassword"));
            result = request(modifyPayPassRequest);
        }
        return result;
    }

    @Override
    public void onTaskFinish(int taskId, Object result) {
        super.onTaskFinish(taskId, result);

        final ApiResponse response = new ApiResponse(result);
        // A failed reply only shows the server message; a successful one does nothing more unless
        // the session is still logged in.
        if (response.isOk() || taskId == 259) {
            if (UserSession.isLoggedIn()) {
                if (mode == 0) {
                    // Records locally that the payment password now exists, and only after a
                    // first-time set.
                    UserSession.markAccountPwdSet();
                }
                ToastUtils.showMessage(response.getMessage());
                // The launching screen's class name decides where to go. The trade, product info,
                // main, user-center and bank-card-manage screens lead to adding a bank card, and
                // the password manager leads back to the user center. Any other name only shows
                // the toast, a name that does not resolve is logged without opening a screen, and
                // no name at all opens the user center.
                String className = this.getIntent().getStringExtra("ClassName");
                if (!TextUtils.isEmpty(className)) {
                    try {
                        Class<?> callerClass = Class.forName(className);
                        if (callerClass != null) {
                            if (callerClass == HTraderProductPay1Activity.class || callerClass == HTraderProductInfoActivity.class || callerClass == MainActivity.class)
                                IntentUtils.startActivityClearTop(context, HUserBankCardAddActivity.class);
                            else if (callerClass == HUserCenterActivity.class)
                                IntentUtils.startActivityClearTop(context, HUserBankCardAddActivity.class);
                            else if (callerClass == HUserBankCardManageActivity.class)
                                IntentUtils.startActivityClearTop(context, HUserBankCardAddActivity.class);
                            else if (callerClass == HUserPwdManagerActivity.class)
                                IntentUtils.startActivityClearTop(context, HUserCenterActivity.class);
                        }
                    } catch (ClassNotFoundException e) {
                        Logger.printStackTrace(e);
                    }
                } else {
                    IntentUtils.startActivityClearTop(this, HUserCenterActivity.class);
                }
            }
        } else {
            ToastUtils.showMessage(response.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both onDestroy and finish reset the SMS button; the null check covers the case where
        // initView never assigned it.
        if (smsButton != null)
            smsButton.resetButton();
    }

    @Override
    public void finish() {
        super.finish();
        if (smsButton != null)
            smsButton.resetButton();
    }
}
