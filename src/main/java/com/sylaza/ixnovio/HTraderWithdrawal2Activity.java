/*
 * Runs the second step of a withdrawal, which confirms the request with an SMS code and submits
 * it. The screen closes at once when step one has flagged an upgrade. Otherwise it reads the
 * amount, region and fee fields from the launching intent and starts the SMS countdown. The send
 * button reuses step one's request bean, and Complete checks the code and fires task 256; success
 * opens the result screen as a withdrawal.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.StringUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.HSmsButton;
import com.sylaza.ixnovio.views.HSmsLayout;

/**
 * 提现第二步
 */
public class HTraderWithdrawal2Activity extends BaseActivity implements View.OnClickListener{

	private HSmsLayout smsLayout;
	private HSmsButton smsButton;
	private String traderAmount;
	private String provinceId;
	private String provinceName;
	private String cityId;
	private String cityName;
	private String branchBankName;
	private String bankcardId;
	private String fee;
	private String realAmount; 
	private String inteRatioFlag; 
	private String inteValue;
	private String encashableAmount;
	
	/**
	 * Its params are cleared and refilled by onTaskLoading for each submit.
	 */
	private RequestBean enchashRequest = new RequestBean("https://203.0.113.10:8443/hl-service/enchash/accEnchash.do",HttpMethod.POST);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_trader_withdrawal2);
		setHTitle(R.string.widthdrawal);

		// withdrawalAllowed is a static that step one sets; when it is false this activity
		// finishes before the user can act.
		if (!HTraderWithdrawal1Activity.withdrawalAllowed) {
			finish();
		}
	}

	@Override
	protected void initData() {
		traderAmount = getIntent().getStringExtra("TraderAmount");
		provinceId = getIntent().getStringExtra("provinceId");
		provinceName = getIntent().getStringExtra("provinceName");
		cityId = getIntent().getStringExtra("cityId");
		cityName = getIntent().getStringExtra("cityName");
		branchBankName = getIntent().getStringExtra("branchBankName");
		// Each extra is stored as it is and later forwarded by onTaskLoading without any check.
		bankcardId = getIntent().getStringExtra("bankcardId");
		fee = getIntent().getStringExtra("fee");
		realAmount = getIntent().getStringExtra("realAmount"); 
		inteRatioFlag = getIntent().getStringExtra("inteRatioFlag"); 
		inteValue = getIntent().getStringExtra("inteValue");
		encashableAmount = getIntent().getStringExtra("encashableAmount");
	}
	
	@Override
	protected void initView() {
		smsLayout = (HSmsLayout)getViewById(R.id.hsms_view);
		smsLayout.setPhoneNumber(UserSession.getUserPhone(),0);
		
		smsButton = (HSmsButton)getViewById(R.id.btn_sms_send);
		// The countdown starts as soon as the screen opens, without a send click.
		smsButton.startCountdown();
	}

	@Override
	public void onClick(View v) {
		String errorText = null;
		switch(v.getId()){
		case R.id.btn_sms_send:
			// The SMS goes to step one's endpoint with step one's params, which hold the amount
			// and the encrypted pay password. Nothing happens if the extra is absent.
			RequestBean requestBean = (RequestBean)getIntent().getSerializableExtra("RequestBean");
			if(requestBean!=null){
				smsButton.setParams(requestBean.getRequestParams());
				smsButton.sendSms(requestBean.getUrl(),smsLayout.getEditText());
			}
			break;
		case R.id.btn_complete:
			String validCode = smsLayout.getText();
			// The code must be non-empty and at least 6 characters long; longer codes also pass.
			if(TextUtils.isEmpty(validCode)){
				errorText = "请输入短信验证码";
			}else if(validCode.length() < 6){
				errorText = "短信验证码长度为6位";
			}
			if(TextUtils.isEmpty(errorText)){
				newTask(256);
			}else{
				ToastUtils.showMessage(errorText);
			}
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The button is reset both here and in finish, so it is reset even when the activity is
		// destroyed without finish being called.
		if(smsButton!=null){
			smsButton.resetButton();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		if(smsButton!=null){
			smsButton.resetButton();
		}
	}

	@Override
	public void onTaskStart(int taskId) {
		super.onTaskStart(taskId);
		this.showLoading();
	}
	
	@Override
	public Object onTaskLoading(int taskId) {
		enchashRequest.clearParams();
		enchashRequest.addParams("code", smsLayout.getText());
		// A null amount is sent as "0"; every other null field is passed to addParams unchanged.
		enchashRequest.addParams("enchashOrderAmount", traderAmount == null ? "0" : traderAmount);  //提现金额
		enchashRequest.addParams("provinceId", provinceId);
		enchashRequest.addParams("provinceName", provinceName);
		enchashRequest.addParams("cityId", cityId);
		enchashRequest.addParams("cityName", cityName);
		enchashRequest.addParams("fee", fee);
		enchashRequest.addParams("encashableAmount", encashableAmount);
		enchashRequest.addParams("realAmount", realAmount); 
		enchashRequest.addParams("inteRatioFlag", inteRatioFlag);
		enchashRequest.addParams("inteValue", inteValue);
		enchashRequest.addParams("userId", UserSession.getUserId());
		enchashRequest.addParams("accId",UserSession.getAccId());
		enchashRequest.addParams("sessionId",  StringUtils.decryptAppField());
		enchashRequest.addParams("bankcardId", bankcardId);
		enchashRequest.addParams("branchBankName", this.branchBankName);
		return this.request(enchashRequest);
	}
	
	@Override
	public void onTaskFinish(int taskId, Object result) {
		super.onTaskFinish(taskId, result);
		ApiResponse res = new ApiResponse(result);
		// On success while logged in, the result screen opens as type 1 with the amount the server
		// returned, and this activity stays on the stack. On failure the server's message is shown
		// as a toast.
		if(res.isOk() || taskId == 259){
			if(UserSession.isLoggedIn()){
				Intent intent = new Intent(HTraderWithdrawal2Activity.this, HTraderResultActivity.class);
				intent.putExtra("TraderType", 1);
				intent.putExtra("TraderAmount", res.getString("enchashOrderAmount"));
				this.startActivity(intent);
			}
		}else{
			ToastUtils.showMessage(res.getMessage());
		}
	}
}
