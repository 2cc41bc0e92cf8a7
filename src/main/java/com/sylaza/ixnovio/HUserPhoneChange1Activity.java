/*
 * First step of changing the phone number: the user types a new number, which is checked locally
 * before a maintenance query runs as task 259. If that query reports no maintenance, an SMS
 * request runs as task 256. The step field links the two tasks: onClick sets it to 1 and
 * onTaskFinish clears it while starting the SMS task. After a successful send, the request bean
 * and the number go to the second screen, which reuses the bean to resend the code. A maintenance
 * notice instead shows a dialog, sets the shared MainActivity.reviewMode flag and disables the
 * next button.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.sylaza.ixnovio.views.HInputMenu;
import com.ixnovio.library.util.ValidateUtil;

/**
 * 更改手机号
 */
public class HUserPhoneChange1Activity extends BaseActivity implements View.OnClickListener {

    private HInputMenu phoneInput;

    /**
     * Holds 1 while a maintenance check started from the next button still has to be followed by
     * the SMS task, and 0 otherwise.
     */
    private int step;
    private RequestBean sendMsgRequest = new RequestBean("https://203.0.113.10:8443/hl-service/common/sendMsg.do", HttpMethod.POST);
    private RequestBean maintainInfoRequest = new RequestBean("http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.act_userphone_change1);
        setHTitle(R.string.user_change_phone);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        phoneInput = (HInputMenu) getViewById(R.id.him_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                String inputError = null;
                String phoneNumberVal = phoneInput.getText();
                if (TextUtils.isEmpty(phoneNumberVal)) {
                    inputError = "请输入新手机号";
                } else if (!ValidateUtil.isPhoneNumber(phoneNumberVal)) {
                    inputError = "新手机号格式错误";
                }

                if (TextUtils.isEmpty(inputError)) {
                    // 先查询维护信息，无维护时再发送短信
                    this.newTask(259);
                    step = 1;
                } else {
                    ToastUtils.showMessage(inputError);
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
        // The SMS params are rebuilt on every run, the maintenance run included, so the bean
        // always carries the number currently typed; clearing first keeps repeated taps from
        // stacking values.
        sendMsgRequest.clearParams();
        sendMsgRequest.addParams("phone", phoneInput.getText());
        sendMsgRequest.addParams("serviceType", "4");
        sendMsgRequest.addParams("validatePhone", "1");
        // Task 259 sends the maintenance query with no params of its own; any other id sends the
        // SMS request.
        return (taskId == 259 ? request(maintainInfoRequest) : request(sendMsgRequest));
    }

    @Override
    public void onTaskFinish(int taskId, Object result) {
        super.onTaskFinish(taskId, result);
        final ApiResponse response = new ApiResponse(result);
        // A 259 reply is handled even when it is not ok, because a non-ok maintenance reply counts
        // as no maintenance and lets the SMS task start.
        if (response.isOk() || taskId == 259) {
            // Only the SMS task leads to the next screen, and only while the user is logged in.
            if (UserSession.isLoggedIn() && taskId != 259) {
                Intent intent = new Intent(this, HUserPhoneChange2Activity.class);
                intent.putExtra("RequestBean", sendMsgRequest);
                intent.putExtra("PhoneNumber", phoneInput.getText());
                this.startActivity(intent);
            }
            // An ok maintenance reply means maintenance is under way. The dialog shows the start
            // and end times joined by " 至 " together with the notice text, and the next button is
            // disabled so the flow stops here.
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

                ((Button) this.findViewById(R.id.btn_next)).setEnabled(false);
            } else {
                MainActivity.reviewMode = false;
                // After the SMS task's own reply step is already 0, so this switch does nothing
                // and the SMS goes out once per tap.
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
}
