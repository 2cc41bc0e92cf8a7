/*
 * Sets a first payment password. A valid next click runs a maintenance check, and the set request
 * is sent only when that check does not return OK; its success opens HUserPayPwdSmsActivity with
 * type 0 for a logged-in user. Tasks go through newTask, through onTaskLoading, which picks the
 * request by task id, and then through onTaskFinish, with checkStep linking the two requests. Both
 * the title bar back button and the hardware back key call goBack. It returns to the screen named
 * by the ClassName extra when that is one of five listed activities, and simply finishes when no
 * name was given.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.util.StringUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.HInputMenu;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.app.Logger;

/**
 * 设置交易密码
 *
 */
public class HUserPayPwdSetActivity extends BaseActivity implements View.OnClickListener {

    private HInputMenu payPwdMenu;
    private HInputMenu confirmPwdMenu;

    private RequestBean maintainRequest = new RequestBean(
            "http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);
    private RequestBean setRequest = new RequestBean(
            "https://203.0.113.10:8443/hl-service/account/setPayPassFirst.do", HttpMethod.POST);

    /**
     * Set to 1 after a valid click and reset to 0 when task 256 starts, so each click sends at
     * most one set request.
     */
    private int checkStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.act_user_paypwd_set);
        setHTitle(R.string.user_paypwd_set);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        payPwdMenu = (HInputMenu) getViewById(R.id.him_paypwd);
        confirmPwdMenu = (HInputMenu) getViewById(R.id.him_paypwd_confirm);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_next:
            // The password must be at least six characters and the confirmation must match it
            // ignoring case; for example, "abc123" and "ABC123" pass. The message of the first
            // failing check is shown.
            String regText = null;
            String payPwd = payPwdMenu.getText();
            if (TextUtils.isEmpty(payPwd)) {
                regText = "请输入支付密码";
            } else if (payPwd.length() < 6) {
                regText = "支付密码长度为6位";
            } else {
                String confirmPwd = confirmPwdMenu.getText();
                if (TextUtils.isEmpty(confirmPwd)) {
                    regText = "请输入确认支付密码";
                } else if (!payPwd.equalsIgnoreCase(confirmPwd)) {
                    regText = "确认支付密码和支付密码不一致";
                }
            }

            if (TextUtils.isEmpty(regText)) {
                // 先检查系统维护状态，通过后再设置密码
                newTask(259);
                checkStep = 1;
            } else {
                ToastUtils.showMessage(regText);
            }
            break;
        }
    }

    @Override
    public void onLeftClick(View v) {
        goBack();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling, so goBack alone
        // decides where the user lands.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void goBack() {
        // The name comes from the caller and is also forwarded to the SMS screen after a
        // successful set.
        String className = getIntent().getStringExtra("ClassName");
        if (!TextUtils.isEmpty(className)) {
            try {
                Class<?> clazz = Class.forName(className);
                // Only these five classes are reopened with clear top. Any other loadable name
                // leaves this screen open, and a name that cannot be loaded is only logged.
                if (clazz != null && (clazz == HTraderProductPay1Activity.class
                        || clazz == HUserCenterActivity.class
                        || clazz == HUserBankCardManageActivity.class
                        || clazz == MainActivity.class
                        || clazz == HTraderProductInfoActivity.class)) {
                    IntentUtils.startActivityClearTop(context, clazz);
                }
            } catch (ClassNotFoundException e) {
                Logger.printStackTrace(e);
            }
        } else {
            // Without a caller name this behaves like a normal back.
            finish();
        }
    }

    @Override
    public void onTaskStart(int what) {
        super.onTaskStart(what);
        showLoading(R.string.loading_message_login);
    }

    @Override
    public Object onTaskLoading(int what) {
        setRequest.clearParams();
        // Rebuilt on every task; the maintenance task sends maintainRequest instead and does not
        // use these parameters.
        setRequest.addParams("accNewPayPass", StringUtils.encryptRsa(payPwdMenu.getText()));
        if (what == 259) { // 系统升级维护
            return request(maintainRequest);
        }
        return request(setRequest);
    }

    @Override
    public void onTaskFinish(int what, Object result) {
        super.onTaskFinish(what, result);
        ApiResponse response = new ApiResponse(result);
        // A non-OK maintenance answer also enters here and falls through to the else branch, which
        // starts the set request.
        if (response.isOk() || what == 259) {
            if (UserSession.isLoggedIn() && what != 259) {
                Intent intent = new Intent(this, HUserPayPwdSmsActivity.class);
                intent.putExtra("RequestBean", setRequest);
                intent.putExtra("type", 0);
                intent.putExtra("PayPassword", StringUtils.encryptRsa(payPwdMenu.getText()));
                intent.putExtra("ClassName", getIntent().getStringExtra("ClassName"));
                startActivity(intent);
            }
            // An OK maintenance answer sets the global review flag and shows the window from
            // operationStartTime to operationEndTime with operationContent. It then disables the
            // next button.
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
                // Reached by the maintenance result with checkStep 1, which starts task 256. A
                // successful set response also arrives here, finds checkStep at 0 and stops.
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
            // A failed set request only shows the server message.
            ToastUtils.showMessage(response.getMessage());
        }
    }
}
