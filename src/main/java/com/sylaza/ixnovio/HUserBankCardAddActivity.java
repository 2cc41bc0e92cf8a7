/*
 * Binds a bank card in two server steps. The Next button checks the card number, phone, holder
 * name and ID number in that order, and when all pass it runs task 256, which posts those four
 * values. A good reply gives a bankcardId and a request payload, and both go to the payment
 * plugin's loading activity together with the broadcast action that the receiver registered in
 * onCreate listens for. Task 258 posts the stored bankcardId, and when it succeeds the activity
 * finishes with the "BindSuccess" result. The receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.sylaza.ixnovio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sylaza.ixnovio.app.HApplication;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.HInputMenu;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.ixnovio.library.util.ValidateUtil;

/**
 * 添加银行卡
 * 
 */
public class HUserBankCardAddActivity extends BaseActivity implements
		View.OnClickListener {

	private HInputMenu bankCardNoMenu;
	private HInputMenu bankPhoneMenu;
	private HInputMenu certNameMenu;
	private HInputMenu certNoMenu;
	private RequestBean bindFirstRequest = new RequestBean(
			"https://203.0.113.10:8443/hl-service/account/bindBankCardFirst.do",
			HttpMethod.POST);
	private RequestBean bindRequest = new RequestBean(
			"https://203.0.113.10:8443/hl-service/account/bindBankCard.do",
			HttpMethod.POST);
	/**
	 * Made together with this activity. It listens for the same action string that is passed to
	 * the plugin as its Broadcast extra.
	 */
	private final BroadcastReceiver payecoReceiver = new BankCardAddReceiver(this);
	/**
	 * Set from the first-step reply and read by task 258. It stays null until a task 256 reply
	 * arrives.
	 */
	private String bankcardId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_user_bankcard_add);
		setHTitle("绑定银行卡");

		// Without account access, the pay-password setup screen opens on top and gets the caller's
		// ClassName extra. This activity still goes on to register its receiver.
		if (!UserSession.hasAccountAccess()) {
			Intent intent = new Intent(context, HUserPayPwdSetActivity.class);
			intent.putExtra("ClassName",
					this.getIntent().getStringExtra("ClassName"));
			this.startActivity(intent);
		}

		// 注册跳转广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sylaza.ixnovio.payecobroadcast");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Android 13 added the export flag for receivers registered at runtime.
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(payecoReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(payecoReceiver, filter);
		}
	}

	@Override
	protected void initView() {
		bankCardNoMenu = (HInputMenu) getViewById(R.id.him_bankno);
		bankPhoneMenu = (HInputMenu) getViewById(R.id.him_bank_phone);
		certNameMenu = (HInputMenu) getViewById(R.id.him_certificate_name);
		certNoMenu = (HInputMenu) getViewById(R.id.him_certificate_no);
		// For verified users, the holder name and ID number come from the session and are locked,
		// so only the card number and phone can be edited.
		if (UserSession.isVerified()) {
			certNameMenu.setText(UserSession.getUserName());
			certNoMenu.setText(UserSession.getUserIdentity());
			certNameMenu.setEnable(false);
			certNoMenu.setEnable(false);
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onRightClick(View view) {
		super.onRightClick(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bank_list:
			IntentUtils.startActivity(context, HUserBankSupportActivity.class);
			break;
		case R.id.btn_next:
			// Checks stop at the first failure, so only one message is shown: the card number
			// (checked by the menu itself), then phone, then name, then ID number. The ID check
			// only asks for at least 18 characters, so a 15-character number is rejected.
			String errorMsg = bankCardNoMenu.validateBankCard();
			if (TextUtils.isEmpty(errorMsg)) {
				String bankPhone = bankPhoneMenu.getText();
				if (TextUtils.isEmpty(bankPhone)) {
					errorMsg = "请输入手机号";
				} else if (!ValidateUtil.isPhoneNumber(bankPhone)) {
					errorMsg = "手机号格式错误";
				} else {
					String certName = certNameMenu.getText();
					if (TextUtils.isEmpty(certName)) {
						errorMsg = "请输入持卡人姓名";
					} else if (ValidateUtil.isInvalidName(certName)) {
						errorMsg = "持卡人姓名错误";
					} else {
						String certNo = certNoMenu.getText();
						if (TextUtils.isEmpty(certNo)) {
							errorMsg = "请输入持卡人身份证号";
						} else if (certNo.length() < 18) {
							errorMsg = "身份证号错误";
						} else {
							errorMsg = null;
						}
					}
				}
			}
			// errorMsg is null or empty only when every check passed.
			if (TextUtils.isEmpty(errorMsg)) {
				newTask(256);
			} else {
				ToastUtils.showMessage(errorMsg);
			}
			break;
		}
	}

	@Override
	public void onTaskStart(int what) {
		super.onTaskStart(what);
		showLoading();
	}

	@Override
	public Object onTaskLoading(int what) {
		switch (what) {
		case 256:
			// The request objects are reused between runs, so each task clears the parameters
			// before adding new ones and values from an earlier attempt are not sent again.
			bindFirstRequest.clearParams();
			
			bindFirstRequest.addParams("bankcardNo", bankCardNoMenu.getText());
			bindFirstRequest.addParams("identity", certNoMenu.getText());
			bindFirstRequest.addParams("name", certNameMenu.getText());
			bindFirstRequest.addParams("bankPhone", bankPhoneMenu.getText());
			return request(bindFirstRequest);
		case 258:
			bindRequest.clearParams();
			
			bindRequest.addParams("bankcardId", bankcardId);
			return request(bindRequest);
		}
		return null;
	}

	@Override
	public void onTaskFinish(int what, Object result) {
		super.onTaskFinish(what, result);
		ApiResponse response = new ApiResponse(result);
		// A failed reply is shown as a toast, except for what 259, which falls through. Replies
		// are only acted on while the user is logged in.
		if (!response.isOk() && what != 259) {
			ToastUtils.showMessage(response.getMessage());
		} else if (UserSession.isLoggedIn()) {
			switch (what) {
			case 256:
				bankcardId = response.getString("bankcardId");
				String xml = response.getString("retMsgJson");
				// Both values are needed: the payload starts the plugin, and the id is what task
				// 258 sends later.
				if (!TextUtils.isEmpty(xml) && !TextUtils.isEmpty(bankcardId)) {
					Intent intent = new Intent(this,
							PayecoPluginLoadingActivity.class);
					intent.putExtra("upPay.Req", xml);
					intent.putExtra("Broadcast",
							"com.sylaza.ixnovio.payecobroadcast");
					// Launched with startActivity, not for a result. The Broadcast extra names the
					// action the registered receiver listens for.
					intent.putExtra("Environment", "01");
					startActivity(intent);
				} else {
					ToastUtils.showMessage("认证订单获取失败，请稍候再试");
				}
				break;
			case 258:
				// If the user was not yet verified, the current user object is saved back into the
				// session after binding.
				if (HApplication.getCurrentUser() != null
						&& !UserSession.isVerified()) {
					UserSession.saveUser(HApplication.getCurrentUser());
				}
				IntentUtils.setResultAndFinish(this, "BindSuccess");
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (payecoReceiver != null) {
			// Unregistered before super.onDestroy, so the receiver registered in onCreate does not
			// outlive the activity.
			this.unregisterReceiver(payecoReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 257 with a true "flag" extra passes the returned intent on as this
		// activity's result and closes it.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 257:
				boolean flag = data.getBooleanExtra("flag", false);
				if (flag) {
					setResult(RESULT_OK, data);
					this.finish();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
