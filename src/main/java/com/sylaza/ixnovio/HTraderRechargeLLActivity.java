/*
 * Drives a card-binding and recharge screen that collects identity, name, amount, card number,
 * agreement number and reserved phone from six input menus and talks to the server through
 * numbered background tasks. Creation starts the payment-maintenance check (260) and the
 * system-maintenance check (259). A click on the complete button reruns 259 and marks a pending
 * step, and a non-ok 259 result with that step pending starts the bind task (256). A successful
 * bind result is parsed into a PayOrder and handed to MobileSecurePayer, which reports to
 * payResultHandler. bankUnderMaintenance and pendingStep carry state between clicks and task
 * results.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.util.StringUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.HInputMenu;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.json.JsonUtil;
import com.ixnovio.library.util.ResourceUtil;
import com.yintong.pay.utils.BaseHelper;
import com.yintong.pay.utils.MobileSecurePayer;
import com.yintong.pay.utils.PayOrder;

public class HTraderRechargeLLActivity extends BaseActivity implements View.OnClickListener {

	private HInputMenu identityInput;// 身份证号码

	private HInputMenu nameInput;// 真实姓名

	private HInputMenu rechargeAmountInput;// 充值金额

	private HInputMenu bankCardNoInput;// 银行卡卡号

	private HInputMenu agreementNoInput;// 协议号码

	private HInputMenu bankPhoneInput;// 预留手机号

	/**
	 * Set to true when task 260 lists the user's bank code. Once set, clicks only redraw the
	 * disabled waiting state and do not query the server again.
	 */
	private boolean bankUnderMaintenance;

	/**
	 * A click sets this to 1. The next non-ok result of task 259 resets it to 0 and launches task
	 * 256.
	 */
	private int pendingStep; // 0 nothing, 1 bind card after the maintenance check

	private PayOrder payOrder = new PayOrder();

	private RequestBean bindCardRequest = new RequestBean("https://api.invest-platform.example:8443/hl-service/account/lianlianbindBankCardFirst.do", HttpMethod.POST);// 绑定银行卡

	// 获取充值银行
	private RequestBean payMaintainRequest = new RequestBean("https://api.invest-platform.example:8443/hl-service/maintain/getNewPayMaintainInfo.do", HttpMethod.POST);

	// 获取系统运维
	private RequestBean maintainRequest = new RequestBean("http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);

	// 获取充值银行信息
	private RequestBean bankRechargeMsgRequest = new RequestBean("https://api.invest-platform.example:8443/hl-service/configManage/getBankRechargeMsg.do", HttpMethod.POST);

	/**
	 * Receives the result messages of the secure payer started in onTaskFinish.
	 */
	private Handler payResultHandler = new PayResultHandler(this);

	/**
	 * Comes from the "PayType" intent extra, or Integer.MIN_VALUE when the extra is absent.
	 */
	int payType;// PayType

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_trader_rechargell);

		setHTitle(R.string.bank_add);
		// Task 260 decides whether the user's bank is under maintenance, and task 259 decides
		// whether the whole system is.
		newTask(260);
		newTask(259);
	}

	@Override
	protected void initData() {
		payType = getIntent().getIntExtra("PayType", Integer.MIN_VALUE);
	}

	@Override
	protected void initView() {
		identityInput = (HInputMenu) getViewById(R.id.him_recharge_amount);
		nameInput = (HInputMenu) getViewById(R.id.him_recharge_amount1);
		rechargeAmountInput = (HInputMenu) getViewById(R.id.him_recharge_amount2);
		bankCardNoInput = (HInputMenu) getViewById(R.id.him_recharge_amount3);
		agreementNoInput = (HInputMenu) getViewById(R.id.him_recharge_amount4);
		bankPhoneInput = (HInputMenu) getViewById(R.id.him_recharge_amount5);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:// 完成
			// A bank already flagged by task 260 gets no new check; the button is just kept
			// disabled with its hints shown.
			if (!bankUnderMaintenance) {
				// check system maintenance first, then bind the card
				newTask(259);
				pendingStep = 1;
			} else {
				setPayButtonState(0);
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
		// The bind parameters are rebuilt from the current input text whenever any task runs, so
		// task 256 sends what is on screen at that moment.
		bindCardRequest.clearParams();
		bindCardRequest.addParams("identity", identityInput.getText());
		bindCardRequest.addParams("name", nameInput.getText());
		bindCardRequest.addParams("bankPhone", bankPhoneInput.getText());
		bindCardRequest.addParams("bankcardNo", bankCardNoInput.getText());
		bindCardRequest.addParams("rechargeAmount", rechargeAmountInput.getText());
		if (taskId == 259) {// 系统运维
			return request(maintainRequest);
		}
		if (taskId == 260) {// 支付运维
			return request(payMaintainRequest);
		}
		if (taskId == 256) {// 绑定银行卡
			return request(bindCardRequest);
		}
		{// 获取充值银行信息
			bankRechargeMsgRequest.clearParams();
			bankRechargeMsgRequest.addParams("bankCode", UserSession.getBankCode());
			bankRechargeMsgRequest.addParams("userId", UserSession.getUserId());
			bankRechargeMsgRequest.addParams("accId", UserSession.getAccId());
			bankRechargeMsgRequest.addParams("sessionId", StringUtils.decryptAppField());
			return request(bankRechargeMsgRequest);
		}
	}

	@Override
	public void onTaskFinish(int taskId, Object result) {
		super.onTaskFinish(taskId, result);
		ApiResponse responseResult = new ApiResponse(result);
		// A failed bind whose message contains "冻结" is shown in a dialog with the call layout, and
		// other failures go to a toast. The return stops all later handling; failed results of
		// other tasks still go on below.
		if (taskId == 256 && (!responseResult.isOk())) {
			if (responseResult.getMessage().contains("冻结")) {
				PayAlertDialog messageDialog = PayAlertDialog.create(this);
				messageDialog.showCallLayout();
				messageDialog.setContentAndTime(responseResult.getMessage(), "");
				if (!messageDialog.isShowing()) {
					messageDialog.show();
				}
			} else {
				ToastUtils.showMessage(responseResult.getMessage());
			}
			return;
		} else {
			// Results are handled further only while the user is logged in.
			if (UserSession.isLoggedIn()) {
				switch (taskId) {
				case 256:
					if (responseResult.isOk()) {// 成功,打开支付页面
						payOrder = JsonUtil.fromJson(responseResult.getBody().toString(), PayOrder.class);
						// Example: a 12-digit card number with an empty agreement number shows the
						// toast and skips payment. A 16-digit number, or any agreement number,
						// goes on to pay.
						if (bankCardNoInput.getText().length() < 14 && TextUtils.isEmpty(agreementNoInput.getText())) {
							Toast.makeText(this, "卡前置模式，必须填入正确银行卡卡号或者协议号", Toast.LENGTH_LONG).show();
						} else {
							String orderInfo = BaseHelper.toJSONString(payOrder);
							new MobileSecurePayer().pay(orderInfo, payResultHandler, 1, this, false);
						}
					}
					break;
				case 260:
					if (responseResult.isOk()) {// 成功,支付运维信息
						String operationBanks = responseResult.getString("operationBanks");
						// Example: operationBanks "A,B" with user bank "B" gives no match at i=0,
						// then a match at i=1, which disables the button and sets the flag. With
						// user bank "C", i=1 is the last entry and the flag is false, so the
						// button is enabled as "下一步" and both hints are hidden.
						String[] operationBanksSplit = operationBanks.split(",");
						for (int i = 0; i < operationBanksSplit.length; i++) {
							if (operationBanksSplit[i].equals(UserSession.getBankCode())) {
								setPayButtonState(0);
								bankUnderMaintenance = true;
							} else if (i == operationBanksSplit.length - 1 && !bankUnderMaintenance) {
								Button button = (Button) findViewById(R.id.btn_complete);
								button.setEnabled(true);
								button.setText("下一步");
								findViewById(R.id.btn_comp).setVisibility(View.GONE);// 立即充值隐藏提示
								findViewById(R.id.contentsystemupdate).setVisibility(View.GONE);// 系统提示隐藏提示
							}
						}
					}
					break;
				case 259:
					if (responseResult.isOk()) {// 成功

						// An ok result means system maintenance is on. It sets
						// MainActivity.reviewMode, shows the start-to-end time and the content in
						// a dialog, and disables the button.
						MainActivity.reviewMode = true;
						PayAlertDialog messageDialog = PayAlertDialog.create(this);
						messageDialog.showSystemUpdate();
						messageDialog.setContentAndTime(PayAlertDialog.formatTime(responseResult.getString("operationStartTime")) + " 至 " + PayAlertDialog.formatTime(responseResult.getString("operationEndTime")),
								responseResult.getString("operationContent"));
						if (!messageDialog.isShowing()) {
							messageDialog.show();
						}

						setPayButtonState(1);
					} else {
						// A non-ok result means no system maintenance. Only a pending click
						// continues to the bind task.
						MainActivity.reviewMode = false;
						switch (pendingStep) {
						case 1:
							pendingStep = 0;
							// 跳到下一步
							newTask(256);
							break;
						}
					}
					break;
				}

			}
		}
	}

	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		// The right title action opens the bank list page in HWebActivity with sharing turned off.
		Intent intent = new Intent(context, com.sylaza.ixnovio.HWebActivity.class);
		intent.putExtra("showShare", false);
		intent.putExtra("url", "https://api.invest-platform.example:8443/hl-service/protocol/banklist.html");
		intent.putExtra("title", ResourceUtil.getString(context, R.string.tab3_my_bank));
		context.startActivity(intent);
	}

	/**
	 * State 0 disables the button, shows the waiting text and shows both hint views. Any other
	 * value only disables the button.
	 */
	private void setPayButtonState(int state) {
		if (state == 0) {
			Button button = (Button) findViewById(R.id.btn_complete);
			button.setEnabled(false);
			button.setText("派派正与银行握手中");
			findViewById(R.id.btn_comp).setVisibility(View.VISIBLE);// 立即充值显示提示
			findViewById(R.id.contentsystemupdate).setVisibility(View.VISIBLE);// 系统提示显示提示
		} else {
			((Button) findViewById(R.id.btn_complete)).setEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
