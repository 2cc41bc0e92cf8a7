/*
 * First step of recovering a forgotten payment password. The next button checks the bank card
 * number and an ID number, then runs a maintenance check, and submits both values only when that
 * check does not return OK. Tasks flow through newTask, through onTaskLoading, which picks the
 * request by task id, and then through onTaskFinish, with checkStep linking the maintenance result
 * to task 256. A successful submission by a logged-in user opens HUserPayPwdRetrieve2Activity with
 * the filled request and the card and ID numbers as typed.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.HInputMenu;
import com.sylaza.ixnovio.views.PayAlertDialog;

/**
 * 忘记交易密码时，需要验证银行卡号和身份证号
 *
 */
public class HUserPayPwdRetrieve1Activity extends BaseActivity implements View.OnClickListener {

    private HInputMenu bankCardMenu;
    private HInputMenu certificateMenu;

    private RequestBean maintainRequest = new RequestBean(
            "http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);
    private RequestBean retrieveRequest = new RequestBean(
            "https://203.0.113.10:8443/hl-service/account/retrievePayPassFirst.do", HttpMethod.POST);

    /**
     * Set to 1 after a valid click and back to 0 once task 256 starts, so each click submits at
     * most one verification.
     */
    private int checkStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.act_user_paypwd_retrieve1);
        setHTitle(R.string.user_paypwd_retrieve);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        bankCardMenu = (HInputMenu) getViewById(R.id.him_bankcard_no);
        certificateMenu = (HInputMenu) getViewById(R.id.him_certificate_no);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_next:
            // The bank card check comes from the input view. The ID number is checked only once
            // the card passes, and it is rejected when empty or shorter than 18 characters; for
            // example, a 15-character number fails.
            String regText = bankCardMenu.validateBankCard();
            if (TextUtils.isEmpty(regText)) {
                String text = certificateMenu.getText();
                if (TextUtils.isEmpty(text)) {
                    regText = "请输入身份证号";
                } else if (text.length() < 18) {
                    regText = "身份证号错误";
                }
            }

            if (TextUtils.isEmpty(regText)) {
                // 先检查系统维护状态，通过后再提交验证
                newTask(259);
                checkStep = 1;
            } else {
                ToastUtils.showMessage(regText);
            }
            break;
        }
    }

    @Override
    public void onTaskStart(int what) {
        super.onTaskStart(what);
        showLoading(R.string.loading_message_login);
    }

    @Override
    public Object onTaskLoading(int what) {
        // Parameters are rebuilt on every task from the current inputs, so the bean handed to the
        // next screen holds the values that were submitted.
        retrieveRequest.clearParams();
        retrieveRequest.addParams("bankCardNo", bankCardMenu.getText());
        retrieveRequest.addParams("userIdentity", certificateMenu.getText());
        if (what == 259) { // 系统升级维护
            return request(maintainRequest);
        }
        return request(retrieveRequest);
    }

    @Override
    public void onTaskFinish(int what, Object result) {
        super.onTaskFinish(what, result);
        ApiResponse response = new ApiResponse(result);
        // Task 259 is let in even when not OK; that case falls to the else branch below, which
        // starts the verification.
        if (response.isOk() || what == 259) {
            if (what != 259 && UserSession.isLoggedIn()) { // 成功后跳转到下一步
                Intent intent = new Intent(this, HUserPayPwdRetrieve2Activity.class);

                // The next screen uses this bean's URL and parameters when the user asks to resend
                // the SMS code.
                intent.putExtra("RequestBean", retrieveRequest);
                intent.putExtra("bankCardNo", bankCardMenu.getText());
                intent.putExtra("userIdentity", certificateMenu.getText());
                startActivity(intent);
            }
            // An OK maintenance answer sets the global review flag, shows the maintenance window
            // and content, and disables the next button.
            if (what == 259 && response.isOk()) {
                MainActivity.reviewMode = true;
                PayAlertDialog dialog = PayAlertDialog.create(context);
                dialog.showSystemUpdate();
                StringBuilder time = new StringBuilder();
                time.append(PayAlertDialog.formatTime(response.getString("operationStartTime")));
                time.append(" 至 ").append(PayAlertDialog.formatTime(response.getString("operationEndTime")));
                dialog.setContentAndTime(time.toString(), response.getString("operationContent"));
                if (!dialog.isShowing())
                    dialog.show();
                ((Button)findViewById(R.id.btn_next)).setEnabled(false);
            } else {
                // Only the maintenance result finds checkStep at 1. A finished verification lands
                // here too but starts nothing.
                MainActivity.reviewMode = false;
                switch (checkStep) {
                case 1:
                    checkStep = 0;
                    newTask(256);
                    break;

                default:
                    break;
                }
            }
        } else {
            ToastUtils.showMessage(response.getMessage());
        }
    }
}
