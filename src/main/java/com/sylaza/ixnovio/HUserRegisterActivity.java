/*
 * Collects a phone number for registration, checks the server for maintenance info, and only then
 * requests an SMS code before passing the number on to `HUserRegisterInfoActivity`. Every request
 * runs through `newTask`. `onTaskLoading` picks the request by task id, and `onTaskFinish` chains
 * task 259 into task 256 when `nextStep` is 1. A maintenance reply sets `MainActivity.reviewMode`,
 * shows the maintenance dialog and disables the next button. The flag is cleared on creation and
 * again when no maintenance info comes back.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.HInputLayout;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.util.ResourceUtil;
import com.ixnovio.library.util.ValidateUtil;

public class HUserRegisterActivity extends BaseActivity implements View.OnClickListener {
	private HInputLayout phoneInput;

	/**
	 * The next button sets this to 1, so the following task 259 result goes on to send the SMS. It
	 * is reset to 0 once task 256 is queued. The maintenance check started from `onCreate` leaves
	 * it at 0, so that check never sends a code by itself.
	 */
	private int nextStep;

	private RequestBean sendSmsRequest = new RequestBean("https://203.0.113.10:8443/hl-service/common/sendMsg.do", HttpMethod.POST);
	private RequestBean maintainInfoRequest = new RequestBean("http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_register);
		setHTitle(R.string.text_register);
		MainActivity.reviewMode = false;
		newTask(259);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		phoneInput = (HInputLayout) getViewById(R.id.hil_phone);
		CheckBox protocolCheckBox = (CheckBox) getViewById(R.id.cb_protocol);
		protocolCheckBox.setOnCheckedChangeListener(new RegisterCheckChangeListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_protocol1:{
				Intent intent = new Intent(HUserRegisterActivity.this, HWebActivity.class);
				intent.putExtra("title", ResourceUtil.getString(this, R.string.register_protocol1_title));
				intent.putExtra("url", "https://203.0.113.10:8443/hl-service/protocol/tzp_user_protocol.html");
				startActivity(intent);
			}break;
		case R.id.btn_protocol2:{
				Intent intent = new Intent(HUserRegisterActivity.this, HWebActivity.class);
				intent.putExtra("title", ResourceUtil.getString(this, R.string.register_protocol2_title));
				intent.putExtra("url", "https://203.0.113.10:8443/hl-service/protocol/tzp_service_protocol.html");
				startActivity(intent);
			}break;
		case R.id.btn_next:{
				String tips = null;
				String phone = phoneInput.getText();
				if (TextUtils.isEmpty(phone)) {
					tips = "请输入手机号";
				} else if (!ValidateUtil.isPhoneNumber(phone)) {
					tips = "手机号格式错误";
				}
				if (TextUtils.isEmpty(tips)) {
					// 先查询维护信息，无维护时再发送验证码
					newTask(259);
					nextStep = 1;
				} else {
					ToastUtils.showMessage(tips);
				}
			}break;
		default:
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
		// The SMS params are rebuilt from the current phone input on every task, but only a task
		// id other than 259 sends them; 259 returns the maintenance request instead.
		sendSmsRequest.clearParams();
		sendSmsRequest.addParams("phone", phoneInput.getText());
		sendSmsRequest.addParams("serviceType", "1");
		sendSmsRequest.addParams("validatePhone", "1");
		return taskId == 259 ? request(maintainInfoRequest) : request(sendSmsRequest);
	}
	
	@Override
	public void onTaskFinish(int taskId, Object data) {
		super.onTaskFinish(taskId, data);
		ApiResponse response = new ApiResponse(data);
		
		// Task 259 enters this branch even when it fails, so a failed maintenance lookup shows no
		// toast. A pending `nextStep` of 1 still continues to the SMS request through the `else`
		// below.
		if (response.isOk() || taskId == 259) {
			if (taskId == 259 && response.isOk()) {
				MainActivity.reviewMode = true;
				PayAlertDialog sysUpdateDialog = PayAlertDialog.create(context);
				sysUpdateDialog.showSystemUpdate();
				sysUpdateDialog.setContentAndTime(
						PayAlertDialog.formatTime(response.getString("operationStartTime")) +
						" 至 " + 
						PayAlertDialog.formatTime(response.getString("operationEndTime")),
							response.getString("operationContent"));
				// The `isShowing` check keeps a second `show` from running if `showSystemUpdate`
				// already displayed the dialog.
				if (!sysUpdateDialog.isShowing()) sysUpdateDialog.show();
				((Button) findViewById(R.id.btn_next)).setEnabled(false);
			} else {
				switch (nextStep) {
				case 1:
					nextStep = 0;
					newTask(256);
					break;
				default:
					break;
				}
			}
			// Only a successful SMS request opens the info page, passing the number under the
			// `PhoneNumber` extra that the next page reads for its hint, resend and register
			// params.
			if (taskId == 256 && response.isOk()) {
				Intent intent = new Intent(context, HUserRegisterInfoActivity.class);
				intent.putExtra("PhoneNumber", phoneInput.getText());
				startActivity(intent);
			}
			if (taskId == 259 && !response.isOk()) {
				// 未获取到维护信息，恢复状态
				MainActivity.reviewMode = false;
			}
		} else {
			ToastUtils.showMessage(response.getMessage());
		}
	}
}
