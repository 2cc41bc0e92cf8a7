/*
 * Recharge screen that checks for maintenance before it sends money. onCreate registers a receiver
 * for the payment plugin's result action and queues task 260 for bank-specific payment maintenance
 * and task 259 for general maintenance. Submitting validates the input, sets pendingStep to 1 and
 * runs 259 again. If no maintenance is reported, that result starts task 256, which posts the
 * recharge and opens the payment plugin with the returned request JSON. The responses set
 * bankUnderMaintenance and the static MainActivity.reviewMode, and they enable or disable the
 * form.
 */
package com.sylaza.ixnovio;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.StringUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.HInputMenu;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.util.ResourceUtil;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 充值
 */
public class HTraderRechargeActivity extends BaseActivity implements View.OnClickListener {

	private HInputMenu amountInput;
	private HInputMenu pwdInput;
	/**
	 * Set by task 260 when the user's bank code appears in the maintenance list; after that,
	 * submit only locks the form.
	 */
	private boolean bankUnderMaintenance;
	/**
	 * 1 means a validated recharge is waiting on the maintenance check from task 259; it is
	 * cleared before task 256 is queued.
	 */
	private int pendingStep;
	/**
	 * Integer.MIN_VALUE when the launching intent has no "PayType" extra.
	 */
	int payType;

	private RequestBean rechargeRequest = new RequestBean(
			"https://203.0.113.10:8443/hl-service/recharge/accRecharge.do", HttpMethod.POST);
	private RequestBean payMaintainRequest = new RequestBean(
			"https://203.0.113.10:8443/hl-service/maintain/getNewPayMaintainInfo.do", HttpMethod.POST);
	private RequestBean maintainRequest = new RequestBean(
			"http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as this
	 * activity.
	 */
	private final BroadcastReceiver payecoReceiver = new RechargePayReceiver(HTraderRechargeActivity.this);
	/** 维护时间*/
	private TextView messageTimeView;
	/** 维护内容*/
	private TextView messageContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_trader_recharge);
		setHTitle(R.string.recharge);
		setRightText("限额");
		IntentFilter filter = new IntentFilter();
		// Must equal the "Broadcast" extra handed to the plugin in task 256 so that the plugin's
		// result reaches this receiver.
		filter.addAction("com.sylaza.ixnovio.payecobroadcast");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(payecoReceiver, filter);
		newTask(260);
		newTask(259);
	}

	@Override
	protected void initData() {
		payType = getIntent().getIntExtra("PayType", Integer.MIN_VALUE);
	}

	@Override
	protected void initView() {
		amountInput = (HInputMenu) getViewById(R.id.him_recharge_amount);
		pwdInput = (HInputMenu) getViewById(R.id.him_pay_pwd);
		messageTimeView = (TextView) getViewById(R.id.messagetime);
		messageContentView = (TextView) getViewById(R.id.messagecontent);
		// The bank card block is only filled when the session has a bank name. The logo comes from
		// the first substring match in the chain below; with no match the layout's default image
		// stays.
		if(!TextUtils.isEmpty(UserSession.getBankName())){
			getViewById(R.id.tv_hint).setVisibility(View.VISIBLE);
			((TextView)getViewById(R.id.tv_yhxe)).setText("单笔1万");
			((TextView)getViewById(R.id.tv_yhrixe)).setText("日限额100万");
			((TextView)getViewById(R.id.tv_hint)).setText((UserSession.getBankName()+"\n"+UserSession.getBankcardNo()));
			if(UserSession.getBankName().contains("工商")){
				getViewById(R.id.imagebank).setBackgroundResource(R.drawable.ic_bank_gsyh);
			}else if(UserSession.getBankName().contains("中国银行")){
				getViewById(R.id.imagebank).setBackgroundResource(R.drawable.ic_bank_zgyh);
			}else if(UserSession.getBankName().contains("建设")){
				getViewById(R.id.imagebank).setBackgroundResource(R.drawable.ic_bank_jsyh);
			}else if(UserSession.getBankName().contains("邮政")){
				getViewById(R.id.imagebank).setBackgroundResource(R.drawable.ic_bank_yzyh);
			}else if(UserSession.getBankName().contains("招商")){
				getViewById(R.id.imagebank).setBackgroundResource(R.drawable.ic_bank_zsyh);
			}else if(UserSession.getBankName().contains("兴业")){
				getViewById(R.id.imagebank).setBackgroundResource(R.drawable.ic_bank_xyyh);
			}else if(UserSession.getBankName().contains("光大")){
				getViewById(R.id.imagebank).setBackgroundResource(R.drawable.ic_bank_gdyh);
			}else if(UserSession.getBankName().contains("广发")){
				getViewById(R.id.imagebank).setBackgroundResource(R.drawable.ic_bank_gfyh);
			}else if(UserSession.getBankName().contains("民生")){
				getViewById(R.id.imagebank).setBackgroundResource(R.drawable.ic_bank_msyh);
			}else if(UserSession.getBankName().contains("深圳")){
				getViewById(R.id.imagebank).setBackgroundResource(R.drawable.ic_bank_szfzyh);
			}else if(UserSession.getBankName().contains("华夏")){
				getViewById(R.id.imagebank).setBackgroundResource(R.drawable.ic_bank_hxyh);
			}else if(UserSession.getBankName().contains("中信")){
				getViewById(R.id.imagebank).setBackgroundResource(R.drawable.ic_bank_zxyh);
			}else if(UserSession.getBankName().contains("浦东")){
				getViewById(R.id.imagebank).setBackgroundResource(R.drawable.ic_bank_pfyh);
			}else if(UserSession.getBankName().contains("平安")){
				getViewById(R.id.imagebank).setBackgroundResource(R.drawable.ic_bank_payh);
			}
		}
		TextView tv_least = (TextView) getViewById(R.id.tv_amount_least);
		
		
		String hint ;
		// Inserts the minimum amount "50.00" into the string resource; onClick enforces the same
		// 50.00 floor.
		hint = String.format(ResourceUtil.getString(context,
				R.string.input_amount_least), "50.00");
		
		hint = hint+",本月可充值次数为10次";
		
		SpannableStringBuilder styledHint = new SpannableStringBuilder(
				hint);
		// The first span runs from just after the first "为" to the first "元", colouring the
		// formatted amount. The resource text must contain both characters with "为" first,
		// otherwise setSpan gets an invalid range.
		int from = hint.indexOf("为") + 1;
		int to = hint.indexOf("元");
		styledHint.setSpan(
				new ForegroundColorSpan(ResourceUtil.getColor(context,
						R.color.app_color_org)), from, to,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//本月可充值次数为
		int from1 = hint.lastIndexOf("为") + 1;
		// Ending at length-1 leaves out the last character: with the appended "为10次" the span
		// colours "10" but not the final "次".
		int to1 = hint.length()-1;
		styledHint.setSpan(
				new ForegroundColorSpan(ResourceUtil.getColor(context,
						R.color.app_color_org)), from1, to1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_least.setText(styledHint);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			// While the user's bank is under maintenance, pressing submit re-applies the locked
			// state instead of validating input.
			if (bankUnderMaintenance) {
				setSubmitState(0);
				amountInput.setInputEnabled(false);
				pwdInput.setInputEnabled(false);
			} else {
				String msg = null;
				String amount = amountInput.getText();
				if (TextUtils.isEmpty(amount)) {
					msg = "请输入充值金额";
				} else if (Double.parseDouble(amount) < 50.00) {
					msg = "充值金额最小为50.00元";
				} else if (TextUtils.isEmpty(pwdInput.getText())) {
					msg = "请输入支付密码";
				} else if (pwdInput.getText().length() < 6) {
					msg = "支付密码长度为6位";
				}

				if (TextUtils.isEmpty(msg)) {
						// Nothing is sent here. The maintenance check runs first, and its result
						// reads pendingStep to decide whether to continue to task 256.
						newTask(259);
						pendingStep = 1;
					
				} else {
					ToastUtils.showMessage(msg);
				}
				
			}
			break;
		}
	}

	@Override
	public void onTaskStart(int taskId) {
		super.onTaskStart(taskId);
		// Every task, including the two startup checks, shows the loading view.
		this.showLoading();
	}

	@Override
	public Object onTaskLoading(int taskId) {
		// The recharge params are rebuilt on every task, even when only a maintenance request is
		// sent. The password goes through StringUtils.encryptRsa before it is added.
		rechargeRequest.clearParams();
		rechargeRequest.addParams("rechargeAmount", amountInput.getText());
		rechargeRequest.addParams("rechargeType", "5");
		rechargeRequest.addParams("payPass", StringUtils.encryptRsa(pwdInput.getText()));

		if (taskId == 259) {
			return request(maintainRequest);
		} else if (taskId == 260) {
			return request(payMaintainRequest);
		} else {
			return request(rechargeRequest);
		}
	}

	@Override
	public void onTaskFinish(int taskId, Object result) {
		super.onTaskFinish(taskId, result);
		ApiResponse response = new ApiResponse(result);
		// A failed recharge whose message contains "冻结" (frozen) opens a dialog with the call
		// layout; any other failure shows a toast.
		if (taskId == 256 && !response.isOk()) {
			if (response.getMessage().contains("冻结")) {
				PayAlertDialog alert = PayAlertDialog.create(HTraderRechargeActivity.this);
				alert.showCallLayout();
				alert.setContentAndTime(response.getMessage(), "");

				if (!alert.isShowing()) {
					alert.show();
				}
			}else{
				ToastUtils.showMessage(response.getMessage());
			}
			
		} else if (UserSession.isLoggedIn()) {
			switch (taskId) {
			case 256: {
				// The server's "retMsgJson" is passed to the payment plugin as its request; an
				// empty value shows a toast instead of starting the plugin.
				String payJson = response.getString("retMsgJson");
				if (!TextUtils.isEmpty(payJson)) {
					Intent intent = new Intent(HTraderRechargeActivity.this, PayecoPluginLoadingActivity.class);
					intent.putExtra("upPay.Req", payJson);
					intent.putExtra("Broadcast", "com.sylaza.ixnovio.payecobroadcast");
					intent.putExtra("Environment", "01");
					startActivity(intent);
				} else {
					ToastUtils.showMessage("认证订单获取失败，请稍候再试");
				}
				break;
			}
			case 259: {
				// A successful 259 response means maintenance is under way. The dialog shows the
				// start and end times and the content, and setSubmitState(1) disables the button
				// and both inputs.
				if (response.isOk()) {
					// 充值维护
					MainActivity.reviewMode = true;
					
					PayAlertDialog alert = PayAlertDialog.create(HTraderRechargeActivity.this);
					alert.showSystemUpdate();
					
					alert.setContentAndTime(PayAlertDialog.formatTime(response.getString("operationStartTime")) +" 至 "+PayAlertDialog.formatTime(response.getString("operationEndTime")), response.getString("operationContent"));

					if (!alert.isShowing()) {
						alert.show();
					}

					setSubmitState(1);
				} else {
					// 充值未维护
					MainActivity.reviewMode = false;
					
					// On the startup check pendingStep is 0, so only a submitted recharge
					// continues to task 256.
					switch (pendingStep) {
					case 1:
						pendingStep = 0;
						newTask(256);
						break;
					}
				}
				break;
			}
			case 260:
			{
				if(response.isOk()){
					String operationBanks = response.getString("operationBanks");
					// "operationBanks" is a comma-separated list of codes, and a match anywhere
					// sets the flag and locks the form. The last entry unlocks the form only if no
					// match was found. For example, with "A,B" a user with code B is locked at
					// index 1, while a user with code C reaches index 1 unmatched and is unlocked.
					String[] bankCodes = operationBanks.split(",");
						for(int i =0;i<bankCodes.length;i++){
							if(bankCodes[i].equals(UserSession.getBankCode())){
								setSubmitState(0);
								bankUnderMaintenance = true;
								amountInput.setInputEnabled(false);
								pwdInput.setInputEnabled(false);
							}else if(i == (bankCodes.length-1)&&!bankUnderMaintenance){
								Button submitBtn =(Button)findViewById(R.id.btn_complete);
								submitBtn.setEnabled(true);
								submitBtn.setText("下一步");
								findViewById(R.id.btn_comp).setVisibility(View.GONE);
								amountInput.setInputEnabled(true);
								pwdInput.setInputEnabled(true);
								findViewById(R.id.contentsystemupdate).setVisibility(View.GONE);
							}
							}
					// The maintenance window and content are shown even when the user's bank is
					// not in the list.
					messageTimeView.setText(formatTime(response.getString("operationStartTime"))+" 至 "+formatTime(response.getString("operationEndTime")));;
					messageContentView.setText(response.getString("operationContent"));
						
					}
				break;
			}
			}
		}
	}

	/**
	 * strTime must be epoch milliseconds as a decimal string; Long.parseLong throws otherwise. The
	 * result uses the device's default locale and time zone.
	 */
	private static String formatTime(String strTime){

        Date date = new Date(Long.parseLong(strTime));  
       return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(date); 
	}
	
	
    /**
     * 打开充值结果界面
     * 
     */
    public final void openResult() {
    	// TraderType 0 marks a recharge for the result screen, which also gets the caller's
    	// "ClassName" extra and the amount as typed.
    	Intent intent = new Intent(HTraderRechargeActivity.this, HTraderResultActivity.class);
    	intent.putExtra("TraderType", 0);
    	intent.putExtra("ClassName", getIntent().getStringExtra("ClassName"));
    	intent.putExtra("TraderAmount", amountInput.getText());
    	startActivity(intent);
    }

	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		// The right title button opens the bank limits web page with sharing turned off.
		Intent intent = new Intent(context, HWebActivity.class);
		intent.putExtra("showShare", false);
		intent.putExtra("url", "https://203.0.113.10:8443/hl-service/protocol/banklist.html");
		intent.putExtra("title", ResourceUtil.getString(context, R.string.tab3_my_bank));
		context.startActivity(intent);
	}
	/**
	 * 0 disables the button, shows the handshake text and makes the maintenance views visible,
	 * leaving the inputs to the caller. Any other value disables the button and both inputs and
	 * leaves visibility unchanged.
	 */
	private void setSubmitState(int value) {
		if (value == 0) {
			Button submitBtn =(Button)findViewById(R.id.btn_complete);
			submitBtn.setEnabled(false);
			submitBtn.setText("派派正与银行握手中");
			
			findViewById(R.id.btn_comp).setVisibility(View.VISIBLE);
			findViewById(R.id.contentsystemupdate).setVisibility(View.VISIBLE);
		}else{
			Button submitBtn =(Button)findViewById(R.id.btn_complete);
			submitBtn.setEnabled(false);
			amountInput.setInputEnabled(false);
			pwdInput.setInputEnabled(false);
		}
	}
	
	@Override
	protected void onDestroy() {
		if (payecoReceiver != null) {
			// Balances the registerReceiver call in onCreate; this runs before super.onDestroy.
			unregisterReceiver(payecoReceiver);
		}
		super.onDestroy();
	}
	
}
