/*
 * Second step of changing the phone number: the user enters the SMS code sent to the new number,
 * which the first screen passes in "PhoneNumber". The next button validates the code and runs the
 * maintenance query as task 259. When no maintenance is reported, it submits the code and the new
 * number as task 256. After a successful submit, the submit bean and the number go to the third
 * screen. The resend button repeats the first screen's SMS request from the "RequestBean" extra.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.sylaza.ixnovio.views.HSmsButton;
import com.sylaza.ixnovio.views.HSmsLayout;

/**
 * 更改手机号 - 2
 */
public class HUserPhoneChange2Activity extends BaseActivity implements View.OnClickListener {
    private HSmsLayout smsLayout;
    private HSmsButton smsButton;
    /**
     * Comes from the "PhoneNumber" extra; it is shown in the SMS layout and sent as
     * "userNewPhone".
     */
    private String newPhone;

    /**
     * Set to 1 by the next button so that the end of the maintenance task triggers the submit, and
     * cleared before the submit task starts.
     */
    private int step;
    private RequestBean updatePhoneFirstRequest = new RequestBean("https://203.0.113.10:8443/hl-service/user/updatePhoneFirst.do", HttpMethod.POST);
    private RequestBean maintainInfoRequest = new RequestBean("http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.act_userphone_change2);
        setHTitle(R.string.user_change_phone);
    }

    @Override
    protected void initData() {
        newPhone = getIntent().getStringExtra("PhoneNumber");
    }

    @Override
    protected void initView() {
        smsLayout = (HSmsLayout) getViewById(R.id.hsms_view);
        smsLayout.setPhoneNumber(newPhone, 0);

        smsButton = (HSmsButton) getViewById(R.id.btn_sms_send);
        // Counting starts on entry because the first screen opens this one only after its SMS
        // request succeeded.
        smsButton.startCountdown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_next:
                String inputMsg = null;
                String smsCode = smsLayout.getText();
                // Empty input and codes shorter than 6 characters are refused; longer codes pass.
                if (TextUtils.isEmpty(smsCode)) {
                    inputMsg = "请输入短信验证码";
                } else if (smsCode.length() < 6) {
                    inputMsg = "短信验证码长度为6位";
                }

                if (TextUtils.isEmpty(inputMsg)) {
                    // 先查询维护信息，无维护时再提交
                    newTask(259);
                    step = 1;
                } else {
                    ToastUtils.showMessage(inputMsg);
                }
                break;

            case R.id.btn_sms_send:
                // Without the extra the resend tap does nothing.
                RequestBean requestBean = (RequestBean) this.getIntent().getSerializableExtra("RequestBean");
                if (requestBean != null) {
                    smsButton.setParams(requestBean.getRequestParams());
                    smsButton.sendSms(requestBean.getUrl(), smsLayout.getEditText());
                }
                break;
        }
    }

    @Override
    public void onTaskStart(int taskId) {
        super.onTaskStart(taskId);
        showLoading();
    }

    @Override
    public Object onTaskLoading(int taskId) {
        // Params are rebuilt on each run from the current input, so a second attempt sends the
        // newly typed code.
        updatePhoneFirstRequest.clearParams();
        updatePhoneFirstRequest.addParams("code", smsLayout.getText());
        updatePhoneFirstRequest.addParams("userNewPhone", newPhone);
        return (taskId == 259 ? request(maintainInfoRequest) : request(updatePhoneFirstRequest));
    }

    @Override
    public void onTaskFinish(int taskId, Object result) {
        super.onTaskFinish(taskId, result);
        final ApiResponse response = new ApiResponse(result);
        // Non-ok maintenance replies fall through to the submit, while a non-ok submit reply only
        // shows its message.
        if (response.isOk() || taskId == 259) {
            if (UserSession.isLoggedIn() && taskId != 259) {
                Intent intent = new Intent(this, HUserPhoneChange3Activity.class);
                intent.putExtra("RequestBean", updatePhoneFirstRequest);
                // The third screen reads the new number under this same "PhoneNumber" key.
                intent.putExtra("PhoneNumber", newPhone);
                this.startActivity(intent);
            }
            // An ok maintenance reply shows the notice dialog and sets MainActivity.reviewMode.
            // Unlike the first screen, the next button stays enabled, so a later tap repeats the
            // check.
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
                // Step 1 marks this as the maintenance reply to a tap, so the submit follows;
                // after the submit itself step is 0 and nothing more starts.
                switch (step) {
                    case 1:
                        this.step = 0;
                        this.newTask(256);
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
        // Reset happens in both onDestroy and finish; the null check covers a button that was
        // never looked up.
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
