/*
 * Last step of payment password recovery: the user enters the SMS code and a new password twice. A
 * valid next click runs task 256, which sends the code and the RSA-encrypted password. The SMS
 * button starts its countdown as soon as the view is built; when tapped, it resends the code using
 * the URL and parameters of the RequestBean passed in by the previous screen. On an OK response, a
 * logged-in user sees the server message and returns to HUserCenterActivity with the activities
 * above it cleared.
 */
package com.sylaza.ixnovio;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.util.StringUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.views.HInputMenu;
import com.sylaza.ixnovio.views.HSmsButton;
import com.sylaza.ixnovio.views.HSmsLayout;

/**
 * 设置新密码，需提供验证码
 *
 */
public class HUserPayPwdRetrieve2Activity extends BaseActivity implements View.OnClickListener {

    private HInputMenu newPwdMenu;
    private HInputMenu confirmPwdMenu;
    private HSmsLayout smsLayout;

    private HSmsButton smsButton;
    private RequestBean resetRequest = new RequestBean(
            "https://203.0.113.10:8443/hl-service/account/retrievePayPassSecond.do", HttpMethod.POST);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.act_user_paypwd_retrieve2);
        setHTitle(R.string.user_paypwd_retrieve);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        newPwdMenu = (HInputMenu) getViewById(R.id.him_paypwd_new);
        confirmPwdMenu = (HInputMenu) getViewById(R.id.him_paypwd_new_confirm);
        smsLayout = (HSmsLayout) getViewById(R.id.hsms_view);
        // The phone number comes from the current session, and the countdown starts when the
        // screen opens, not after the first tap.
        smsLayout.setPhoneNumber(UserSession.getUserPhone(), 0);
        smsButton = (HSmsButton) getViewById(R.id.btn_sms_send);
        smsButton.startCountdown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_next:
            // Checks stop at the first failure. The code must be at least six characters, then the
            // new password at least six, then the confirmation must match it ignoring case.
            String regText = null;
            String msgCode = smsLayout.getText();
            if (TextUtils.isEmpty(msgCode)) {
                regText = "请输入短信验证码";
            } else if (msgCode.length() < 6) {
                regText = "短信验证码长度为6位";
            } else {
                String newPwd = newPwdMenu.getText();
                if (TextUtils.isEmpty(newPwd)) {
                    regText = "请输入新支付密码";
                } else if (newPwd.length() < 6) {
                    regText = "新支付密码长度为6位";
                } else {
                    String confirmPwd = confirmPwdMenu.getText();
                    if (TextUtils.isEmpty(confirmPwd)) {
                        regText = "请输入确认新支付密码";
                    } else if (!newPwd.equalsIgnoreCase(confirmPwd)) {
                        regText = "确认新支付密码和新支付密码不一致";
                    }
                }
            }

            if (TextUtils.isEmpty(regText)) {
                newTask(256);
            } else {
                ToastUtils.showMessage(regText);
            }
            break;
        case R.id.btn_sms_send:
            // Without the RequestBean extra the tap does nothing.
            RequestBean requestBean = (RequestBean) getIntent().getSerializableExtra("RequestBean");
            if (requestBean != null) {
                smsButton.setParams(requestBean.getRequestParams());
                smsButton.sendSms(requestBean.getUrl(), smsLayout.getEditText());
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Both finish and onDestroy reset the SMS button, so it is reset however the screen
        // closes; the null checks cover the case where initView never assigned it.
        super.onDestroy();
        if (smsButton != null) {
            smsButton.resetButton();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (smsButton != null) {
            smsButton.resetButton();
        }
    }

    @Override
    public void onTaskStart(int what) {
        super.onTaskStart(what);
        showLoading(R.string.loading_message_login);
    }

    @Override
    public Object onTaskLoading(int what) {
        // Parameters are rebuilt on each task, so a retry carries the current code and password.
        resetRequest.clearParams();
        resetRequest.addParams("code", smsLayout.getText());
        resetRequest.addParams("accNewPayPass", StringUtils.encryptRsa(newPwdMenu.getText()));
        return request(resetRequest);
    }

    @Override
    public void onTaskFinish(int what, Object result) {
        super.onTaskFinish(what, result);
        ApiResponse response = new ApiResponse(result);
        // A success message and navigation happen only for a logged-in user; a non-OK response
        // shows the server message.
        if (response.isOk() || what == 259) {
            if (UserSession.isLoggedIn()) {
                ToastUtils.showMessage(response.getMessage());
                IntentUtils.startActivityClearTop((Activity) context, HUserCenterActivity.class);
            }
        } else {
            ToastUtils.showMessage(response.getMessage());
        }
    }
}
