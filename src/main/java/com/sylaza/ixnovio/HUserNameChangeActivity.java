/*
 * Lets a user change their nickname. A text watcher is attached to the input, and onClick checks
 * that the name is present and at most 20 characters. It then runs a maintenance query (task 259)
 * with pendingStep set, so that a non-maintenance answer is followed by the update (task 256). The
 * update sends the nickname with the session user id and a session id from
 * StringUtils.decryptAppField. Maintenance shows the schedule dialog and disables the button; a
 * successful update closes the screen when the user is logged in, and a failed one shows the
 * message and closes it too.
 */
package com.sylaza.ixnovio;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.StringUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.HInputLayout;
import com.sylaza.ixnovio.views.PayAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 昵称修改界面
 */
public class HUserNameChangeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Cleared before each load, so only the current nickname and session values are posted.
     */
    private RequestBean updateRequest = new RequestBean(
            "https://203.0.113.10:8443/hl-service/user/updateUserNickname.do", HttpMethod.POST);//修改昵称接口信息
    private RequestBean maintainRequest = new RequestBean(
            "http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);//系统维护的接口信息
    HInputLayout nameInput;
    /**
     * Created with this activity when the instance is constructed, then attached to the input's
     * EditText in initView.
     */
    TextWatcher textWatcher = new NameChangeTextWatcher(this);
    /**
     * Holds 1 between a validated click and the maintenance answer, and is reset to 0 before the
     * update starts, so the update runs once per click.
     */
    private int pendingStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.act_username_change);
        setHTitle(R.string.user_change_name);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        nameInput = (HInputLayout) getViewById(R.id.him_phone);
        nameInput.getEditText().addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                String message = null;
                String newName = nameInput.getText();
                if (TextUtils.isEmpty(newName)) {
                    message = "请输入新昵称";
                } else if (newName.length() > 20) {
                    message = "昵称不能超过20个字符";
                }
                if (TextUtils.isEmpty(message)) {
                    //先查询系统维护状态，通过后再修改昵称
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
        updateRequest.clearParams();
        updateRequest.addParams("userNickname", nameInput.getText());//修改后的昵称
        // The user id and session id are read at load time, so they reflect the session when the
        // task runs.
        updateRequest.addParams("userId", UserSession.getUserId());
        updateRequest.addParams("sessionId", StringUtils.decryptAppField());
        //259: 系统维护查询，256: 修改昵称
        if (requestCode == 259) {
            return request(maintainRequest);//获得系统维护状态
        } else {
            return request(updateRequest);//修改昵称
        }
    }

    /**
     * Removes every character that is not an ASCII letter, a digit or in the range U+4E00 to
     * U+9FA5, then trims; e.g. "Tom_李 3!" becomes "Tom李3". The pattern is compiled on each call.
     */
    public static String stripInvalidChars(String input) throws PatternSyntaxException {
        String regex = "[^a-zA-Z0-9\u4E00-\u9fa5]";//去除中文、英文、数字以外的字符
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.replaceAll("").trim();
    }

    @Override
    public void onTaskFinish(int requestCode, Object result) {
        super.onTaskFinish(requestCode, result);
        ApiResponse response = new ApiResponse(result);
        if (response.isOk() || requestCode == 259) {
            //已登入时提示结果并关闭界面
            if (UserSession.isLoggedIn() && requestCode != 259) {
                ToastUtils.showMessage(response.getMessage());
                finish();//关闭界面
            }

            //系统在维护状态
            if (requestCode == 259 && response.isOk()) {
                // An ok maintenance answer sets the shared static flag, shows the schedule built
                // from the formatted start and end times, and disables the next button.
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
                // Cleared for a non-ok maintenance answer and for an ok update; pendingStep is 0
                // in the latter case, so nothing new starts.
                MainActivity.reviewMode = false;
                switch (pendingStep) {
                    case 1:
                        pendingStep = 0;
                        newTask(256);
                        break;
                }
            }
        } else {
            // Unlike the password screens, a failed update shows the message and also closes the
            // screen.
            ToastUtils.showMessage(response.getMessage());
            finish();
        }
    }
}
