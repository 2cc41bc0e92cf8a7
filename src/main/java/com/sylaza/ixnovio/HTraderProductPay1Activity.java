/*
 * Takes an investment amount for a product, checks it against the account balance and the
 * product's single-investment limits, and starts the purchase. Next runs task 256, and on success
 * it stores the returned balance in UserSession and opens the password step. Recharge first runs
 * the maintenance query (259) with pendingStep 3, and unless that query succeeds, the bound bank
 * card list (257) decides which recharge screen opens. The balance layout is redrawn from
 * UserSession on resume and after a balance query (258), which onNewIntent starts when the screen
 * is brought back with CLEAR_TOP.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sylaza.ixnovio.beans.BankCardBean;
import com.sylaza.ixnovio.beans.ProductItemBean;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.util.StringUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.HInputMenu;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.app.Logger;
import com.ixnovio.library.util.ResourceUtil;

/**
 * @Description:产品投资1(输入投资金额)
 * @File:HTraderProductPay1Activity.java
 */
public class HTraderProductPay1Activity extends BaseActivity implements View.OnClickListener {

	/**
	 * A value of 3 marks a recharge waiting for the maintenance query. It is reset to 0 once the
	 * bank card query starts.
	 */
	private int pendingStep;
	private ProductItemBean product;
	View fullBalanceLayout;
	View notFullBalanceLayout;
	HInputMenu amountInput;

	private final RequestBean buyFirstRequest = new RequestBean("https://203.0.113.10:8443/service/product/buyProductFirst.do", HttpMethod.POST);
	private RequestBean balanceRequest = new RequestBean("https://203.0.113.10:8443/service/account/searchAccBalance.do", HttpMethod.POST);//余额查询
	private RequestBean bankCardRequest = new RequestBean("https://203.0.113.10:8443/service/account/bankCardList.do", HttpMethod.POST);//银行卡查询(充值时使用)
	private RequestBean maintainRequest = new RequestBean("http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);//系统维护信息
	private TextView balanceText;
	private TextView singleText;
	private TextView remainText;
	private TextView feesText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_trader_product_pay1);
		
	}

	@Override
	protected void initData() {
		product = (ProductItemBean) getIntent().getSerializableExtra("ProductItemBean");
		if(product != null && !TextUtils.isEmpty(product.getProductName())){
			setHTitle(product.getProductName());
		}else{
			setHTitle(R.string.product_detail);
		}
	}

	@Override
	protected void initView() {
		amountInput = getViewById(R.id.him_amount);

		balanceText = getViewById(R.id.tv_balance);
		singleText = getViewById(R.id.tv_single);
		remainText = getViewById(R.id.tv_remain);
		feesText = getViewById(R.id.tv_trader_fees);
		// Joins the upper and lower single-investment limits into one line of text. product is
		// read here without a null check, so it must arrive in the intent.
		SpannableStringBuilder text1 = StringUtils.colorAfterColon(context, String.format(ResourceUtil.getString(context, R.string.product_single_up), product.getProductSingleUp()));
		singleText.setText(text1.append(StringUtils.colorAfterColon(context, String.format("," + ResourceUtil.getString(context, R.string.product_single_down), product.getProductSingleDown()))));
		remainText.setText(StringUtils.colorAfterColon(context, String.format(ResourceUtil.getString(context, R.string.product_remain), product.getProductRemainAmount())));
		feesText.setText(StringUtils.colorAfterColon(context, String.format(ResourceUtil.getString(context, R.string.product_trader_fees), product.getProductTransactionFees())));
		
		fullBalanceLayout = getViewById(R.id.rly_balance_full);
		notFullBalanceLayout = getViewById(R.id.rly_balance_notfull);
		
		CheckBox checkBox = getViewById(R.id.cb_protocol);
		checkBox.setOnCheckedChangeListener(new Pay1CheckListener(this));
		updateBalanceView();
		
		amountInput.getInput().addTextChangedListener(new Pay1TextWatcher(this));
	}

	private void updateBalanceView() {//余额布局
		// Returns early until initView has bound these views, because onResume also calls this
		// method.
		if(balanceText == null || fullBalanceLayout == null || notFullBalanceLayout == null) return;
		
		balanceText.setText(StringUtils.colorAfterColon(context, String.format(ResourceUtil.getString(context, R.string.user_balance), UserSession.getAccBalance())));
		
		//初始化投资金额布局
		if("0.00".equals(balanceText.getText().subSequence(5, 9).toString())){
			amountInput.setInputEnabled(false);
		}
		else{
			amountInput.setInputEnabled(true);
		}
		
		// The session balance must parse as a number, or this line throws.
		double balance =  Double.parseDouble(UserSession.getAccBalance());
		String amt = amountInput.getText();
		double amount =  0;
		
		// An empty entry, or one starting with a dot, counts as 0.
		if(!TextUtils.isEmpty(amt) && !amt.startsWith(".")) {
			amount =  Double.parseDouble(amt);
		}
		
		// Example: a balance of 100 with an entry of "150" shows the not-enough layout. A balance
		// of 0 shows that layout even with nothing typed.
		if(balance != 0.0 && balance >= amount) {
			fullBalanceLayout.setVisibility(View.VISIBLE);
			notFullBalanceLayout.setVisibility(View.GONE);
		} else {//余额不足
			fullBalanceLayout.setVisibility(View.GONE);
			notFullBalanceLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {//带CLEAR_TOP标志返回时重新查询余额
		super.onNewIntent(intent);
		// Only a relaunch carrying CLEAR_TOP refreshes the balance, and other new intents change
		// nothing.
		if((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			newTask(258);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			String error = validateAmount();
			if(TextUtils.isEmpty(error)) {
				// validateAmount returns null when the amount passes, and TextUtils.isEmpty treats
				// null as empty.
				newTask(256);
			}else{
				ToastUtils.showMessage(error);
			}
			break;
		case R.id.btn_reacharge:
			newTask(259);//充值余额（判断是否在系统维护中）
			// This is set after the maintenance query is queued and is read when that query
			// finishes.
			pendingStep = 3;
			break;
		case R.id.btn_protocol:
			Intent intent = new Intent(this, HWebActivity.class);
			intent.putExtra("title", ResourceUtil.getString(this, R.string.product_pay_protocol));
			// Sends the user, account, product and typed amount as query parameters, and a missing
			// product id is sent as empty.
			String url="https://203.0.113.10:8443/service/protocol/finance_protocol.html?" +
					"userId=" + UserSession.getUserId() + "&accId=" +UserSession.getAccId()+"&productId=" + (TextUtils.isEmpty(product.getProductId())?"":product.getProductId())+"&amount="+amountInput.getText();
			intent.putExtra("url",url);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 验证投资金额，符合要求则返回null
	 */
	private String validateAmount() {
		String amount = amountInput.getText();
		// A lone dot cannot be parsed as a number, so it is rejected with the prompt to enter an
		// amount.
		if(TextUtils.isEmpty(amount) || ".".equals(amount)) {
			return "请输入购买金额";
		}
		double amDouble = Double.parseDouble(amount);
		double balanceDouble = Double.parseDouble(UserSession.getAccBalance());
		// The balance is checked before the product limits. An amount over the balance gets the
		// recharge message even if it also breaks a limit.
		if(amDouble > balanceDouble) {
			return "当前余额不足，请去充值";
		}
		
		if(product != null) {
			// If either limit fails to parse, the error is logged and the amount is accepted
			// without limit checks. Example: with limits of 100 to 5000, an amount of 50 fails the
			// lower-limit check.
			try {
				double singleUp = Double.parseDouble(product.getProductSingleUp());
				double singleDown = Double.parseDouble(product.getProductSingleDown());
				if(amDouble > singleUp) {
					return "购买金额不能高于单笔投资额上限";
				}
				if(amDouble < singleDown) {
					return "购买金额不能低于单笔投资额下限";
				}
			} catch (Exception e) {
				Logger.printStackTrace(e);
			}
		}
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the layout with the current session balance each time the screen comes back to
		// the front.
		updateBalanceView();
	}

	/* -- 网络请求 -- */
	@Override
	public void onTaskStart(int taskId) {
		super.onTaskStart(taskId);
		showLoading();
	}

	@Override
	public Object onTaskLoading(int taskId) {
		if(taskId == 256) { // 购买产品第一步
			buyFirstRequest.clearParams();
			buyFirstRequest.addParams("productOrderAmount", amountInput.getText());
			buyFirstRequest.addParams("productId", TextUtils.isEmpty(product.getProductId())?"":product.getProductId());
			return request(buyFirstRequest);
		}else if(taskId == 258){//查询余额
			balanceRequest.clearParams();
			return request(balanceRequest);
		}else if(taskId == 257){//绑定的银行卡信息
			bankCardRequest.addParams("accId", UserSession.getAccId());
			bankCardRequest.addParams("userId", UserSession.getUserId());//用户ID
			bankCardRequest.addParams("sessionId", StringUtils.decryptAppField());// 用户会话凭证
			return request(bankCardRequest);
		}else if(taskId == 259){//系统维护信息
			return request(maintainRequest);
		}
		return null;
	}

	@Override
	public void onTaskFinish(int taskId, Object response) {
		super.onTaskFinish(taskId, response);

		ApiResponse resp = new ApiResponse(response);
		// A failure of any task except 259 stops here. A message containing 冻结 opens the call
		// dialog instead of a toast.
		if(!resp.isOk() && (taskId != 259)) {
			if(resp.getMessage().contains("冻结")){
				PayAlertDialog dialog = PayAlertDialog.create(this);
				dialog.showCallLayout();
				dialog.setContentAndTime(resp.getMessage(), "");
				if(!dialog.isShowing()){
					dialog.show();
				}
			}else{
				ToastUtils.showMessage(resp.getMessage());
			}
			return;
		}
		
		// An unsuccessful maintenance response is treated as no maintenance, so reviewMode is
		// cleared and a pending recharge moves on to the bank card query.
		if(taskId == 259 && !resp.isOk() ){//不在系统维护中，继续充值流程
			MainActivity.reviewMode = false;
			switch (pendingStep) {
			case 3:
				pendingStep = 0;
				newTask(257);
				break;
			}
		}else if(taskId == 259){//系统维护中：提示维护信息，不去充值
			MainActivity.reviewMode = true;
			PayAlertDialog dialog = PayAlertDialog.create(context);
			dialog.showSystemUpdate();
			dialog.setContentAndTime(PayAlertDialog.formatTime(resp.getString("operationStartTime"))+" 至 "+PayAlertDialog.formatTime(resp.getString("operationEndTime")), resp.getString("operationContent"));
			if(!dialog.isShowing()){
				dialog.show();
			}
		}
		
		// The results of tasks 256, 257 and 258 are applied only while a user is logged in.
		if(UserSession.isLoggedIn()) {
			if(taskId == 256) {
				//重新获得登录用户余额
				UserSession.setAccBalance(resp.getString("accBalance"));
				// The amount is passed as the raw typed text, and the request bean still carries
				// the params sent in task 256.
				Intent intent = new Intent(this, HTraderProductPay2Activity.class);
				intent.putExtra("ProductItemBean", product);
				intent.putExtra("Amount", amountInput.getText());
				intent.putExtra("RequestBean", buyFirstRequest);
				startActivity(intent);
			}else if(taskId == 258){//余额查询
				//重新获得登录用户余额
				UserSession.setAccBalance(resp.getString("accBalance"));
				updateBalanceView();
			}else if(taskId == 257){
				BankCardBean bankCardBean = resp.getBankCard();
				// The card count picks the recharge path. One card opens its recharge screen with
				// its bind type, bank name, number and code, two cards open the card picker, and
				// none opens card management.
				int cardCount = bankCardBean.getBankCardList().size();//已绑定银行卡数量
				if(cardCount == 1){//绑定一张银行卡
					Intent intent1 = new Intent(context, HTraderRechargeActivity.class);//跳转至该银行卡的充值界面
					intent1.putExtra("PayType",bankCardBean.getBankCardList().get(0).getBankcardBindType());//绑卡类型
					intent1.putExtra("bankName", bankCardBean.getBankCardList().get(0).getBankName());
					intent1.putExtra("bankNo", bankCardBean.getBankCardList().get(0).getBankcardNo());
					intent1.putExtra("bankCode",bankCardBean.getBankCardList().get(0).getBankCode());
					intent1.putExtra("bankadd", "");
					context.startActivity(intent1);
				}else if(cardCount == 2){//绑定两张银行卡，选择其中一张去充值
					Intent intent = new Intent(context, HUserBankCardSelectActivity.class);
					context.startActivity(intent);
				}else if(cardCount == 0){//无绑定银行卡
					IntentUtils.startActivityWithSource(context,HUserBankCardManageActivity.class);
				}
			}

		}
	}
}
