/*
 * Runs the second step of login-password recovery. It takes the phone number and user state from
 * the Intent, shows the SMS code input with a running resend countdown, and also asks for name and
 * identity number when the user state is 3. onClick either resends the SMS with the request bean
 * handed over by step one, or validates the form and starts the reset (task 256). onTaskLoading
 * builds the reset request from the current inputs, and onTaskFinish returns to the login screen
 * on success. The SMS button is reset in both finish and onDestroy.
 */
package com.sylaza.ixnovio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.util.StringUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.HInputMenu;
import com.sylaza.ixnovio.views.HSmsButton;
import com.sylaza.ixnovio.views.HSmsLayout;
import com.ixnovio.library.util.ValidateUtil;

/**
 * 找回登入密码步骤二
 * 短信验证码和输入密码
 */
public class HUserLoginPwdRetrieve2Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Cleared and refilled in onTaskLoading each time, so a retry after a failure sends only the
     * current field values.
     */
    private RequestBean resetRequest = new RequestBean(
            "https://203.0.113.10:8443/hl-service/user/retrievePass.do", HttpMethod.POST);//重置密码的接口信息
    private HSmsLayout smsLayout;
    private HSmsButton smsButton;
    private HInputMenu nameMenu;
    private HInputMenu identityMenu;
    private HInputMenu newPasswordMenu;
    private HInputMenu confirmPasswordMenu;
    /**
     * Filled from the "PhoneNumber" extra set by step one; it is used for the SMS layout and as
     * userPhone in the reset.
     */
    private String phoneNumber;
    /**
     * Defaults to -1 when the extra is missing; like any value other than 3, this hides the
     * identity fields and skips their checks.
     */
    private int userState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.act_user_loginpwd_retrieve2);
        setHTitle(R.string.find_login_pwd);
    }

    @Override
    protected void initData() {
        // initView uses phoneNumber and userState, so these reads must happen before it runs.
        phoneNumber = getIntent().getStringExtra("PhoneNumber");
        userState = getIntent().getIntExtra("UserState", -1);
    }

    @Override
    protected void initView() {
        smsLayout = (HSmsLayout) getViewById(R.id.hsms_view);//短信输入框
        smsLayout.setPhoneNumber(phoneNumber, 0);
        smsButton = (HSmsButton) getViewById(R.id.btn_sms_send);//发送短信验证码
        // The countdown starts at once because step one has already requested a code for this
        // number.
        smsButton.startCountdown();
        nameMenu = (HInputMenu) getViewById(R.id.him_identity_name);//姓名
        identityMenu = (HInputMenu) getViewById(R.id.him_identity_number);//身份证号码
        newPasswordMenu = (HInputMenu) getViewById(R.id.him_pwd_new);
        confirmPasswordMenu = (HInputMenu) getViewById(R.id.him_pwd_new_confirm);
        ((LinearLayout) getViewById(R.id.lly_identity)).setVisibility(userState != 3 ? View.GONE : View.VISIBLE);//用户状态为3时才显示姓名和身份证
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sms_send:
                // The bean from step one carries the retrieval URL and its userPhone parameter, so
                // a resend repeats that request; if the extra is absent, the click does nothing.
                RequestBean requestBean = (RequestBean) (getIntent().getSerializableExtra("RequestBean"));
                if (requestBean != null) {
                    smsButton.setParams(requestBean.getRequestParams());
                    smsButton.sendSms(requestBean.getUrl(), smsLayout.getEditText());
                }
                break;
            case R.id.btn_complete:
                String message = null;
                // Checks run in order and stop at the first problem; name and identity failures
                // show their own toast and return early, while the rest set message and share the
                // toast below.
                String smsCode = smsLayout.getText();//得到输入的验证码
                if (TextUtils.isEmpty(smsCode)) {
                    message = "请输入短信验证码";
                } else if (smsCode.length() < 6) {
                    // Only codes shorter than 6 characters are rejected here, e.g. "12345".
                    message = "短信验证码长度为6位";
                } else {
                    //用户状态为3时还需校验用户姓名和身份证号码
                    if (userState == 3) {
                        String name = nameMenu.getText();
                        if (TextUtils.isEmpty(name)) {
                            message = "请输入姓名";
                            ToastUtils.showMessage(message);
                            return;
                        } else if (ValidateUtil.isAllDigits(name)) {
                            message = "姓名错误";
                            ToastUtils.showMessage(message);
                            return;
                        }
                        String identity = identityMenu.getText();
                        if (TextUtils.isEmpty(identity)) {
                            message = "请输入身份证号码";
                            ToastUtils.showMessage(message);
                            return;
                        } else if (identity.length() < 18) {
                            message = "身份证号错误";
                            ToastUtils.showMessage(message);
                            return;
                        }
                    }
                    String newPassword = newPasswordMenu.getText();//得到新密码
                    if (TextUtils.isEmpty(newPassword)) {
                        message = "请输入新密码";
                    } else if (newPassword.length() < 6) {
                        message = "新密码长度至少为6位";
                    } else if (ValidateUtil.isAllDigits(newPassword)) {
                        message = "新密码不能全部为数字";
                    } else {
                        String confirmPassword = confirmPasswordMenu.getText();//确认新密码
                        if (TextUtils.isEmpty(confirmPassword)) {
                            message = "请输入确认新密码";
                        } else if (!newPassword.equals(confirmPassword)) {
                            message = "确认新密码和新密码不一致";
                        }
                    }
                }
                // A null message means every check passed.
                if (TextUtils.isEmpty(message)) {
                    newTask(256);
                } else {
                    ToastUtils.showMessage(message);
                }
                break;
        }
    }

    @Override
    public void onTaskStart(int requestCode) {
        super.onTaskStart(requestCode);
        showLoading();
    }

    @Override
    public Object onTaskLoading(int requestCode) {
        //清理请求参数
        resetRequest.clearParams();
        // The SMS code and the RSA-encrypted new password are read from the inputs at load time;
        // name and identity are added whether or not the identity section is visible.
        resetRequest.addParams("code", smsLayout.getText());
        resetRequest.addParams("userNewPassword", StringUtils.encryptRsa(newPasswordMenu.getText()));
        resetRequest.addParams("userPhone", phoneNumber);
        resetRequest.addParams("userName", nameMenu.getText());
        resetRequest.addParams("userIdentity", identityMenu.getText());

        // Every task code sends the reset request.
        return request(resetRequest);
    }

    //释放短信按钮资源
    @Override
    protected void onDestroy() {
        // Resetting the button both here and in finish covers the finish path and the destroy
        // path.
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
    public void onTaskFinish(int requestCode, Object result) {
        super.onTaskFinish(requestCode, result);
        ApiResponse response = new ApiResponse(result);
        // Any ok answer shows the server message and clears the stack back to HUserLoginActivity;
        // any other result only shows the message, so the form can be corrected.
        if (response.isOk() || requestCode == 259) {
            //提示结果并返回到登入界面
            ToastUtils.showMessage(response.getMessage());
            IntentUtils.startActivityClearTop(HUserLoginPwdRetrieve2Activity.this, HUserLoginActivity.class);
        } else {
            ToastUtils.showMessage(response.getMessage());
        }
    }

}
