/*
 * Lets a user change the payment password after entering the old one. A confirm click validates
 * three inputs, runs a maintenance check first, and sends the change request only when that check
 * does not return OK. Both requests go through the base class task callbacks: newTask(id) leads to
 * onTaskLoading, which picks the request by task id, and then to onTaskFinish, which reads the
 * ApiResponse. The checkStep field links the maintenance result to task 256, and a successful
 * change opens HUserPayPwdSmsActivity for a logged-in user with the filled request and the
 * encrypted new password.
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
import com.sylaza.ixnovio.util.StringUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.HInputMenu;
import com.sylaza.ixnovio.views.PayAlertDialog;

/**
 * 修改交易密码，需验证原密码
 *
 */
public class HUserPayPwdChangeActivity extends BaseActivity implements View.OnClickListener {

    private HInputMenu oldPwdMenu;
    private HInputMenu newPwdMenu;
    private HInputMenu confirmPwdMenu;

    private RequestBean maintainRequest = new RequestBean(
            "http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);
    private RequestBean modifyRequest = new RequestBean(
            "https://203.0.113.10:8443/hl-service/account/modifyPayPassFirst.do", HttpMethod.POST);

    /**
     * Set to 1 by a valid confirm click and reset to 0 when task 256 is started, so one click
     * leads to at most one change request.
     */
    private int checkStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.act_user_paypwd_change);
        setHTitle(R.string.user_paypwd_change);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        oldPwdMenu = (HInputMenu) getViewById(R.id.him_paypwd_old);
        newPwdMenu = (HInputMenu) getViewById(R.id.him_paypwd_new);
        confirmPwdMenu = (HInputMenu) getViewById(R.id.him_paypwd_new_confirm);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_confirm:
            // The checks run in order and stop at the first failure, whose message is shown as a
            // toast. Comparisons ignore case, and the length checks reject only input shorter than
            // six characters. For example, old "123456" and new "123456" pass the length checks
            // but fail the equality test.
            String regText = null;
            String oldPwd = oldPwdMenu.getText();
            if (TextUtils.isEmpty(oldPwd)) {
                regText = "请输入原支付密码";
            } else if (oldPwd.length() < 6) {
                regText = "原支付密码长度为6位";
            } else {
                String newPwd = newPwdMenu.getText();
                if (TextUtils.isEmpty(newPwd)) {
                    regText = "请输入新支付密码";
                } else if (newPwd.length() < 6) {
                    regText = "新支付密码长度为6位";
                } else if (newPwd.equalsIgnoreCase(oldPwd)) {
                    regText = "新支付密码和原支付密码不能一致";
                } else {
                    String confirmPwd = confirmPwdMenu.getText();
                    if (TextUtils.isEmpty(confirmPwd)) {
                        regText = "请输入确认新支付密码";
                    } else if (!newPwd.equalsIgnoreCase(confirmPwd)) {
                        regText = "确认新支付密码和新支付密码不一致";
                    }
                }
            }

            // An empty regText means every check passed.
            if (TextUtils.isEmpty(regText)) {
                // 先检查系统维护状态，通过后再修改密码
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
        // Parameters are rebuilt from the current inputs on every task, so the bean passed on
        // later carries the RSA-encrypted old and new passwords as last typed.
        modifyRequest.clearParams();
        modifyRequest.addParams("accPayPass", StringUtils.encryptRsa(oldPwdMenu.getText()));
        modifyRequest.addParams("accNewPayPass", StringUtils.encryptRsa(newPwdMenu.getText()));
        if (what == 259) { // 系统升级维护
            return request(maintainRequest);
        }
        return request(modifyRequest);
    }

    @Override
    public void onTaskFinish(int what, Object result) {
        super.onTaskFinish(what, result);
        ApiResponse response = new ApiResponse(result);
        // Task 259 enters this branch even when its response is not OK, because that non-OK
        // maintenance answer is the case that leads on to the change request in the else branch
        // below.
        if (response.isOk() || what == 259) {
            // Only a successful task 256 with a logged-in user moves on. The filled request bean,
            // type 1 and the caller's ClassName extra travel to the SMS screen, and the new
            // password is encrypted again from the input.
            if (what != 259 && UserSession.isLoggedIn()) {
                Intent intent = new Intent(this, HUserPayPwdSmsActivity.class);
                intent.putExtra("RequestBean", modifyRequest);
                intent.putExtra("type", 1);
                intent.putExtra("PayPassword", StringUtils.encryptRsa(newPwdMenu.getText()));
                intent.putExtra("ClassName",
                        getIntent().getStringExtra("ClassName"));
                startActivity(intent);
            }
            // An OK maintenance answer sets the global review flag and shows the start and end
            // times joined by " 至 " together with the content. It then disables the confirm button
            // so the click cannot start another check.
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
                ((Button)findViewById(R.id.btn_confirm)).setEnabled(false);
            } else {
                // Reached by a non-OK maintenance answer and by an OK change response. Only the
                // first finds checkStep at 1, so the change request starts once, and a finished
                // task 256 ends here without starting another task.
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
            // A failed change request only shows the server message.
            ToastUtils.showMessage(response.getMessage());
        }
    }
}
