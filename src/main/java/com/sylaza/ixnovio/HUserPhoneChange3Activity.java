/*
 * Third step of changing the phone number: the user confirms with an SMS code sent to the current
 * number held in UserSession. The code and the new number from the "PhoneNumber" extra are then
 * submitted, after the same maintenance check the earlier screens use. Task 259 is the check and
 * task 256 the submit, chained through step. After a successful submit, a verified user goes on to
 * the fourth screen to upload an ID image. An unverified user instead has the stored phone
 * replaced by a masked copy of the new number and is sent to the user center.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.sylaza.ixnovio.app.HApplication;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.util.StringUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.sylaza.ixnovio.views.HSmsButton;
import com.sylaza.ixnovio.views.HSmsLayout;

/**
 * 更改手机号 - 3
 */
public class HUserPhoneChange3Activity extends BaseActivity implements View.OnClickListener {
    private HSmsLayout smsLayout;
    private HSmsButton smsButton;
    /**
     * Holds 1 between a valid tap and the end of the maintenance task, which tells onTaskFinish to
     * start the submit.
     */
    private int step;

    private RequestBean updatePhoneRequest = new RequestBean("https://203.0.113.10:8443/hl-service/user/updatePhone.do", HttpMethod.POST);
    private RequestBean maintainInfoRequest = new RequestBean("http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.act_userphone_change3);
        setHTitle(R.string.user_change_phone);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        smsLayout = (HSmsLayout) getViewById(R.id.hsms_view);
        // Displays the account's current number, not the new one from the intent.
        smsLayout.setPhoneNumber(UserSession.getUserPhone(), 1);
        smsButton = (HSmsButton) getViewById(R.id.btn_sms_send);
        smsButton.startCountdown();

        Button btncomplete = (Button) this.getViewById(R.id.btn_complete);
        // Verified users still have the ID upload screen ahead, so their button reads next; for
        // others the flow finishes here.
        if (UserSession.isVerified()) {
            btncomplete.setText(R.string.text_next);
        } else {
            btncomplete.setText(R.string.text_complete);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sms_send:
                // Resend builds a fresh SMS request with serviceType "4" and no other params set
                // here, unlike the earlier screens that replay a bean from the intent.
                smsButton.clearParams();
                smsButton.addParam("serviceType", "4");
                smsButton.sendSms("https://203.0.113.10:8443/hl-service/common/sendMsg.do", smsLayout.getEditText());
                break;
            case R.id.btn_complete:
                String inputError = null;
                String smsCode = smsLayout.getText();
                // Empty input and codes under 6 characters are refused; longer input passes.
                if (TextUtils.isEmpty(smsCode)) {
                    inputError = "请输入短信验证码";
                } else if (smsCode.length() < 6) {
                    inputError = "短信验证码长度为6位";
                }

                if (TextUtils.isEmpty(inputError)) {
                    // 先查询维护信息，无维护时再提交
                    this.newTask(259);
                    this.step = 1;
                } else {
                    ToastUtils.showMessage(inputError);
                }
                break;
        }
    }

    @Override
    public void onTaskStart(int taskId) {
        super.onTaskStart(taskId);
        this.showLoading();
    }

    @Override
    public Object onTaskLoading(int taskId) {
        // Params are rebuilt on each run, and the new number is read again from the intent each
        // time.
        updatePhoneRequest.clearParams();
        updatePhoneRequest.addParams("code", smsLayout.getText());
        updatePhoneRequest.addParams("userNewPhone", this.getIntent().getStringExtra("PhoneNumber"));
        // Only task 259 goes to the maintenance service; any other id submits the change.
        return (taskId == 259 ? request(maintainInfoRequest) : request(updatePhoneRequest));
    }

    @Override
    public void onTaskFinish(int taskId, Object result) {
        super.onTaskFinish(taskId, result);
        final ApiResponse response = new ApiResponse(result);
        if (response.isOk() || taskId == 259) {
            // Only the submit reply can lead on, and only while the user is logged in; a 259 reply
            // never does.
            if (UserSession.isLoggedIn() && taskId != 259) {
                // Verified accounts must also upload an ID image, so the new number is passed on
                // under "userNewPhone" for the last screen.
                if (UserSession.isVerified()) {
                    Intent intent = new Intent(this, HUserPhoneChange4Activity.class);
                    intent.putExtra("userNewPhone", getIntent().getStringExtra("PhoneNumber"));
                    this.startActivity(intent);
                } else {
                    String phoneNumberVal = getIntent().getStringExtra("PhoneNumber");
                    // With no number in the intent nothing is saved and the user stays on this
                    // screen.
                    if (!TextUtils.isEmpty(phoneNumberVal)) {
                        // The local user keeps a masked form of the new number and is saved before
                        // the user center opens on a cleared stack.
                        HApplication.getCurrentUser().setUserPhone(StringUtils.maskString(phoneNumberVal));
                        UserSession.saveUser(HApplication.getCurrentUser());
                        IntentUtils.startActivityClearTop(this, HUserCenterActivity.class);
                    }
                }
            }
            // An ok maintenance reply sets MainActivity.reviewMode and shows the notice with its
            // time range; the button stays enabled.
            if (taskId == 259 && response.isOk()) {
                MainActivity.reviewMode = true;
                PayAlertDialog dialog = PayAlertDialog.create(context);
                dialog.showSystemUpdate();

                StringBuilder sb = new StringBuilder();
                sb.append(PayAlertDialog.formatTime(response.getString("operationStartTime")));
                sb.append(" 至 ");
                sb.append(PayAlertDialog.formatTime(response.getString("operationEndTime")));
                dialog.setContentAndTime(sb.toString(), response.getString("operationContent"));

                if (!dialog.isShowing())
                    dialog.show();
            } else {
                MainActivity.reviewMode = false;
                // Only the maintenance reply to a tap (step 1) starts the submit. Step returns to
                // 0 first so the submit's own reply does not start another.
                switch (step) {
                    case 1:
                        this.step = 0;
                        newTask(256);
                        break;
                }
            }
        } else {
            ToastUtils.showMessage(response.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
