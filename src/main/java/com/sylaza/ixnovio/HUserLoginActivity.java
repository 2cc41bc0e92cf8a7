/*
 * Logs the user in by phone and password. onCreate runs task 259, a maintenance-info query, at
 * once; if maintenance is reported, a dialog is shown, MainActivity.reviewMode is set and the
 * login button is disabled. Tapping login checks the inputs, then runs task 259 again with
 * loginStep set to 1. Only when that query fails, meaning no maintenance, does onTaskFinish reset
 * loginStep and start task 256, which posts the phone and RSA-encrypted password. A successful
 * login saves user and account to UserSession, finishes with result "Login" and opens
 * GestureSetupActivity. When launched with isRelogin true, back and the title-bar left button
 * return to MainActivity instead of just closing.
 */
package com.sylaza.ixnovio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.AccountBean;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.beans.UserBean;
import com.sylaza.ixnovio.gesturelock.GestureSetupActivity;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.util.StringUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.HInputLayout;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.json.JsonUtil;
import com.ixnovio.library.util.ValidateUtil;

/***
 * @desc : 用户登录
 */
public class HUserLoginActivity extends BaseActivity implements View.OnClickListener {

    private HInputLayout accountInput, passwordInput;

    /**
     * Set in initData from the "isRelogin" intent extra, which defaults to false.
     */
    private boolean isRelogin = false;
    /**
     * 1 means a login is waiting on the maintenance query; it is reset to 0 when task 256 starts.
     */
    private int loginStep;

    private RequestBean loginRequest = new RequestBean("https://203.0.113.10:8443/hl-service/user/userLogin.do", HttpMethod.POST);
    private RequestBean maintainRequest = new RequestBean("http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.act_login);
        setHTitle(R.string.text_login);
        setRightText(R.string.text_register);
        // The first maintenance check runs while loginStep is still 0, so no login follows it.
        newTask(259);
    }

    @Override
    protected void initData() {
        isRelogin = getIntent().getBooleanExtra("isRelogin", false);
    }

    @Override
    protected void initView() {
        accountInput = (HInputLayout) getViewById(R.id.hil_account);
        passwordInput = (HInputLayout) getViewById(R.id.hil_pwd);
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        IntentUtils.startActivity(this, HUserRegisterActivity.class);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                String inputErrerMsg = null;
                String phone = accountInput.getText();
                // Checks stop at the first failure. For example, a non-empty phone that fails
                // isPhoneNumber gets the format message, and the password is not checked.
                if (TextUtils.isEmpty(phone)) {
                    inputErrerMsg = "请输入手机号";
                } else if (!ValidateUtil.isPhoneNumber(phone)) {
                    inputErrerMsg = "手机号格式错误";
                } else if (TextUtils.isEmpty(passwordInput.getText())) {
                    inputErrerMsg = "请输入密码";
                }
                // No message means every check passed.
                if (TextUtils.isEmpty(inputErrerMsg)) {
                    newTask(259);
                    loginStep = 1;
                } else {
                    ToastUtils.showMessage(inputErrerMsg);
                }
                break;
            case R.id.tv_pwd_forget:
                startActivity(new Intent(this, HUserLoginPwdRetrieve1Activity.class));
                break;
        }
    }

    @Override
    public void onTaskStart(int taskId) {
        super.onTaskStart(taskId);
        showLoading(R.string.loading_message_login);
    }

    @Override
    public Object onTaskLoading(int taskId) {
        loginRequest.clearParams();
        // Params are read from the inputs when the task loads and are built for both tasks, though
        // the maintenance request does not use them.
        loginRequest.addParams("userPhone", accountInput.getText());
        // The password is passed through StringUtils.encryptRsa before being added, so it is not
        // sent as typed.
        loginRequest.addParams("userPassword", StringUtils.encryptRsa(passwordInput.getText()));
        // 259：查询系统维护信息，其余为登录请求
        return taskId == 259 ? request(maintainRequest) : request(loginRequest);
    }

    @Override
    public void onTaskFinish(int taskId, Object resp) {
        super.onTaskFinish(taskId, resp);
        ApiResponse response = new ApiResponse(resp);
        // A failed task 259 is let in so that "no maintenance" can go on to the pending login. A
        // failed login only toasts the server message.
        if (response.isOk() || taskId == 259) {
            if (taskId == 259 && response.isOk()) {
                MainActivity.reviewMode = true;
                PayAlertDialog dialog = PayAlertDialog.create(context);
                dialog.showSystemUpdate();
                dialog.setContentAndTime(PayAlertDialog.formatTime(response.getString("operationStartTime")) + " 至 "
                        + PayAlertDialog.formatTime(response.getString("operationEndTime")), response.getString("operationContent"));
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                // Disabling the login button stops new logins while maintenance is reported;
                // nothing in this class enables it again.
                Button btn = (Button) findViewById(R.id.btn_login);
                btn.setEnabled(false);
            } else if (taskId != 259) {
                UserSession.saveUser(JsonUtil.fromJson(response.getString("user"), UserBean.class));
                UserSession.saveAccount(JsonUtil.fromJson(response.getString("account"), AccountBean.class));
                // The result is set and the screen finished before the gesture set-up screen opens
                // with the source marker, so each new login goes straight to creating a gesture
                // password.
                IntentUtils.setResultAndFinish(context, "Login");
                IntentUtils.startActivityWithSource(this, GestureSetupActivity.class);
            } else {
                // Reached only for a failed task 259. Example: login tapped, query fails,
                // loginStep is 1, so it is reset and task 256 sends the login.
                switch (loginStep) {
                    case 1:
                        loginStep = 0;
                        newTask(256);
                        break;
                }
            }
        } else {
            ToastUtils.showMessage(response.getMessage());
        }
        // reviewMode is cleared whenever the maintenance query fails, after whichever branch above
        // ran.
        if (taskId == 259 && !response.isOk()) {
            MainActivity.reviewMode = false;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back here with a session already present closes the login screen.
        if (UserSession.isLoggedIn()) {
            finish();
        }
    }

    @Override
    public void onLeftClick(View v) {
        if (isRelogin) {
            returnToMainActivity();
        } else {
            super.onLeftClick(v);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // With isRelogin, the back key returns to MainActivity and the default back handling is
        // skipped; otherwise the normal handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && isRelogin) {
            returnToMainActivity();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Opens MainActivity with CLEAR_TOP and IntentFlag 2, then finishes this screen.
     */
    private void returnToMainActivity() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("IntentFlag", 2);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

}
