/*
 * Runs the first step of login-password recovery. The screen runs a maintenance query (task 259)
 * when it is created and again before submitting; when no maintenance is reported, a pending
 * submit sends the phone number (task 256) to request an SMS code. onTaskFinish handles both
 * answers: maintenance shows the schedule dialog and disables the next button, while a successful
 * submit opens HUserLoginPwdRetrieve2Activity with the request bean, the phone number and the user
 * state. The static MainActivity.reviewMode flag is set or cleared from the maintenance answer.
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
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.HInputMenu;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.util.ValidateUtil;

/**
 * 找回登入密码步骤一
 */
public class HUserLoginPwdRetrieve1Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed whole to the second step as an extra, which reuses its URL and parameters to resend
     * the SMS code.
     */
    private RequestBean retrieveRequest = new RequestBean(
            "https://203.0.113.10:8443/hl-service/user/retrievePassFirst.do", HttpMethod.POST);//手机获取验证码的接口信息
    private RequestBean maintainRequest = new RequestBean(
            "http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);//系统维护的接口信息
    private HInputMenu phoneMenu;
    /**
     * Stays 0 for the query started in onCreate, so that check never triggers a submit; only a
     * validated click sets it to 1.
     */
    private int pendingStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.act_user_loginpwd_retrieve1);
        setHTitle(R.string.find_login_pwd);
        // Checks maintenance as soon as the screen opens, so the next button can be disabled at
        // once.
        newTask(259);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        phoneMenu = (HInputMenu) getViewById(R.id.him_phone);//输入的电话框
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                String message = null;
                String phoneNumber = phoneMenu.getText();
                if (TextUtils.isEmpty(phoneNumber)) {
                    message = "请输入手机号";
                } else if (!ValidateUtil.isPhoneNumber(phoneNumber)) {
                    message = "手机号格式错误";
                }
                if (TextUtils.isEmpty(message)) {
                    //先查询系统维护状态，通过后再提交手机号
                    newTask(259);
                    pendingStep = 1;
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
        retrieveRequest.clearParams();
        // The phone number is read at load time and stored in retrieveRequest even for the query,
        // so the bean holds the current number when it is forwarded to step two.
        retrieveRequest.addParams("userPhone", phoneMenu.getText());
        //259: 系统维护查询，256: 提交手机号
        if (requestCode == 259) {
            return request(maintainRequest);//获得系统维护状态
        } else {
            return request(retrieveRequest);//手机获取验证码
        }
    }

    @Override
    public void onTaskFinish(int requestCode, Object result) {
        super.onTaskFinish(requestCode, result);
        ApiResponse response = new ApiResponse(result);
        if (response.isOk() || requestCode == 259) {

            //系统在维护状态
            if (requestCode == 259 && response.isOk()) {
                MainActivity.reviewMode = true;
                PayAlertDialog dialog = PayAlertDialog.create(context);
                dialog.showSystemUpdate();
                String operationStartTime, operationEndTime, operationContent;
                operationStartTime = PayAlertDialog.formatTime(response.getString("operationStartTime"));
                operationEndTime = PayAlertDialog.formatTime(response.getString("operationEndTime"));
                operationContent = response.getString("operationContent");
                dialog.setContentAndTime(operationStartTime + " 至 " + operationEndTime, operationContent);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                Button mBtnNext = (Button) findViewById(R.id.btn_next);
                mBtnNext.setEnabled(false);
            } else {
                // Runs for any non-maintenance answer, including a successful submit; in that case
                // pendingStep is already 0 and nothing new starts.
                switch (pendingStep) {
                    case 1:
                        pendingStep = 0;
                        newTask(256);
                        break;
                }
            }

            //手机获取验证码成功，跳到步骤二
            if (requestCode == 256 && response.isOk()) {
                Intent intent = new Intent(context, HUserLoginPwdRetrieve2Activity.class);
                // The RequestBean travels as a Serializable extra, and step two reads it back
                // under the same key "RequestBean".
                intent.putExtra("RequestBean", retrieveRequest);
                intent.putExtra("PhoneNumber", phoneMenu.getText());
                // userState arrives as a string and is parsed to an int; step two shows the name
                // and identity fields only when it equals 3.
                intent.putExtra("UserState", Integer.parseInt(response.getString("userState")));
                startActivity(intent);
            }

            // A non-ok maintenance answer means the system is available, so the shared flag is
            // cleared.
            if (requestCode == 259 && !response.isOk()) {
                MainActivity.reviewMode = false;
            }
        } else {
            // Only a failed submit reaches here, since task 259 always enters the branch above.
            ToastUtils.showMessage(response.getMessage());
        }
    }
}
