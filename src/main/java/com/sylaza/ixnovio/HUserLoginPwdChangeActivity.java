/*
 * Lets a signed-in user change the login password. onClick checks the old, new and confirmation
 * fields locally, then starts a maintenance query (task 259) and sets pendingStep, so that
 * onTaskFinish follows with the password change (task 256) when the query reports no maintenance.
 * onTaskLoading fills the change request with RSA-encrypted passwords read from the inputs and
 * sends the request the task code selects. A maintenance answer sets the static
 * MainActivity.reviewMode flag, shows the schedule dialog and disables the confirm button, while a
 * successful change returns to the user center.
 */
package com.sylaza.ixnovio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.util.StringUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.HInputMenu;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.util.ValidateUtil;

/**
 * 登入密码修改
 */
public class HUserLoginPwdChangeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Queried before every change; in onTaskFinish an ok response from this request means the
     * system is under maintenance.
     */
    private RequestBean maintainRequest = new RequestBean(
            "http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do",
            HttpMethod.POST);//系统维护的接口信息
    /**
     * Reused for each attempt; onTaskLoading clears its parameters before adding the current ones,
     * so values from an earlier attempt do not linger.
     */
    private RequestBean mRequestBeanChange = new RequestBean(
            "https://203.0.113.10:8443/hl-service/user/updatePassWord.do", HttpMethod.POST);//修改密码的接口信息
    private HInputMenu mHimPwdOld;
    private HInputMenu mHimPwdNew;
    private HInputMenu mHimPwdNewConfirm;
    /**
     * Set to 1 once validation passes; onTaskFinish reads it after the maintenance query and
     * resets it to 0 before starting the change, so one click yields at most one change request.
     */
    private int pendingStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.act_user_loginpwd_change);
        setHTitle(R.string.user_loginpwd_change);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        //得到布局文件中的view
        mHimPwdOld = (HInputMenu) getViewById(R.id.him_pwd_old);
        mHimPwdNew = (HInputMenu) getViewById(R.id.him_pwd_new);
        mHimPwdNewConfirm = (HInputMenu) getViewById(R.id.him_pwd_new_confirm);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // The checks run in order and stop at the first failure, so only one message is
                // shown; a null message after them means every check passed.
                String message = null;
                String pwdOld = mHimPwdOld.getText();//原密码
                // Example: an old password of "abc12" (5 characters) fails the length check before
                // the new password is even read.
                if (TextUtils.isEmpty(pwdOld)) {
                    message = "请输入原密码";
                } else if (pwdOld.length() < 6) {
                    message = "原密码长度至少为6位";
                } else {
                    String pwdNew = mHimPwdNew.getText();//新密码
                    if (TextUtils.isEmpty(pwdNew)) {
                        message = "请输入新密码";
                    } else if (pwdNew.length() < 6) {
                        message = "新密码长度至少为6位";
                    } else if (ValidateUtil.isAllDigits(pwdNew)) {
                        message = "新密码不能全部为数字";
                    } else if (pwdNew.equalsIgnoreCase(pwdOld)) {
                        // Because the comparison above uses equalsIgnoreCase, a new password that
                        // differs only in letter case is rejected, e.g. old "Abc123" and new
                        // "aBC123".
                        message = "新密码和原密码不能一致";
                    } else {
                        String pwdNewConfirm = mHimPwdNewConfirm.getText();//确认新密码
                        if (TextUtils.isEmpty(pwdNewConfirm)) {
                            message = "请输入确认新密码";
                        } else if (!pwdNew.equals(pwdNewConfirm)) {
                            // This comparison is case-sensitive, unlike the old-password check, so
                            // "abc123x" and "ABC123x" do not match.
                            message = "确认新密码和新密码不一致";
                        }
                    }
                }
                if (TextUtils.isEmpty(message)) {
                    //先查询系统维护状态，通过后再修改密码
                    newTask(259);
                    // Marks that the change should follow once the maintenance answer arrives; see
                    // onTaskFinish.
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
        mRequestBeanChange.clearParams();
        // Both passwords are read from the inputs again and RSA-encrypted at load time, so the
        // values sent are those in the fields when the task runs.
        mRequestBeanChange.addParams("userNewPassword", StringUtils.encryptRsa(mHimPwdNew.getText()));//新密码
        mRequestBeanChange.addParams("userPassword", StringUtils.encryptRsa(mHimPwdOld.getText()));//原密码

        //259: 系统维护查询，256: 修改登入密码
        if (requestCode == 259) {
            return request(maintainRequest);//获得系统维护状态
        } else {
            // Any code other than 259 sends the change request.
            return request(mRequestBeanChange);//修改登入密码
        }
    }

    @Override
    public void onTaskFinish(int requestCode, Object result) {
        super.onTaskFinish(requestCode, result);
        ApiResponse response = new ApiResponse(result);

        // A maintenance answer (259) enters this branch even when it is not ok, because a non-ok
        // answer is how this code learns the system is available.
        if (response.isOk() || requestCode == 259) {
            //修改成功后提示并返回用户中心
            if (requestCode == 256 && response.isOk()) {
                ToastUtils.showMessage(response.getMessage());
                IntentUtils.startActivityClearTop(HUserLoginPwdChangeActivity.this, HUserCenterActivity.class);
            }

            //系统在维护状态
            if (requestCode == 259 && response.isOk()) {
                // Writes a static flag on MainActivity, so the maintenance state is shared beyond
                // this screen.
                MainActivity.reviewMode = true;
                PayAlertDialog dialog = PayAlertDialog.create(context);
                dialog.showSystemUpdate();
                String operationStartTime, operationEndTime, operationContent;
                // The start and end times from the response are formatted by
                // PayAlertDialog.formatTime and joined with " 至 " to form the schedule line.
                operationStartTime = PayAlertDialog.formatTime(response.getString("operationStartTime"));
                operationEndTime = PayAlertDialog.formatTime(response.getString("operationEndTime"));
                operationContent = response.getString("operationContent");
                dialog.setContentAndTime(operationStartTime + " 至 " + operationEndTime, operationContent);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                // Disables confirm so no further change can be started from this screen while
                // maintenance is reported.
                Button mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
                mBtnConfirm.setEnabled(false);
            } else {
                // Reached for a non-ok maintenance answer and also for an ok change answer; in the
                // latter case pendingStep is already 0, so only the flag is cleared.
                MainActivity.reviewMode = false;
                switch (pendingStep) {
                    case 1:
                        pendingStep = 0;
                        // pendingStep was zeroed first, so a later finish does not start the
                        // change again.
                        newTask(256);
                        break;
                }
            }
        } else {
            // Only a failed change (task 256) reaches here; the server message is shown and the
            // form stays open.
            ToastUtils.showMessage(response.getMessage());
        }
    }

}
