/*
 * Second purchase step: collects the payment password for the amount and product passed from the
 * amount screen, then submits the purchase. Pay disables the button and queues the maintenance
 * query (259) with pendingStep 1. Unless that query returns a successful maintenance response, the
 * button is re-enabled and the purchase task (256) runs. A successful purchase by a logged-in user
 * opens the result screen with the returned order and the product's profit rate.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylaza.ixnovio.beans.CPOrderItemBean;
import com.sylaza.ixnovio.beans.ProductItemBean;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.StringUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.views.HInputMenu;
import com.sylaza.ixnovio.views.PayAlertDialog;

/**
 * 
 * @Description:产品投资2(输入支付密码界面)
 * @File:HTraderProductPay2Activity.java
 * 
 */
public class HTraderProductPay2Activity extends BaseActivity implements View.OnClickListener {

	private ProductItemBean product;
	private String amount;

	private TextView payAmountText;
	private HInputMenu payPasswordInput;
	private Button payButton;

	private final RequestBean buyProductRequest = new RequestBean("https://203.0.113.10:8443/service/product/buyProduct.do", HttpMethod.POST);
	private int pendingStep;
	private RequestBean maintainInfoRequest = new RequestBean("http://203.0.113.10:8380/maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);//系统升级

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_trader_product_pay2);
	}

	@Override
	protected void initData() {
		// The amount is the string typed on the previous screen and is sent unchanged.
		amount = getIntent().getStringExtra("Amount");
		product = (ProductItemBean) getIntent().getSerializableExtra("ProductItemBean");
		if(product != null && !TextUtils.isEmpty(product.getProductName())){
			setHTitle(product.getProductName());
		}else{
			setHTitle(R.string.product_detail);
		}
	}

	@Override
	protected void initView() {
		payAmountText = getViewById(R.id.tv_pay_amount);
		payPasswordInput = getViewById(R.id.him_pay_pwd);
		payButton = getViewById(R.id.btn_pay);
		
		payAmountText.setText(amount+"元");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			String pwd = payPasswordInput.getText();
			String error = null;
			if(TextUtils.isEmpty(pwd)) {
				error = "请输入支付密码";
			} else if(pwd.length() < 6) {
				error = "支付密码长度为6位";
			}
			if(TextUtils.isEmpty(error)) {
				// The button stays disabled until the maintenance query finishes, and it remains
				// disabled if the maintenance dialog is shown.
				payButton.setEnabled(false);
				newTask(259);
				pendingStep = 1;
			}else{
				ToastUtils.showMessage(error);
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	/* -- 网络请求 -- */
	
	@Override
	public void onTaskStart(int taskId) {
		super.onTaskStart(taskId);
		showLoading();
	}

	@Override
	public Object onTaskLoading(int taskId) {
		// The purchase params are rebuilt for every task, with the password passed through
		// StringUtils.encryptRsa. Only task 259 sends the maintenance request instead.
		buyProductRequest.clearParams();
		buyProductRequest.addParams("productOrderAmount", amount);
		buyProductRequest.addParams("productId", TextUtils.isEmpty(product.getProductId())?"":product.getProductId());
		buyProductRequest.addParams("accPayPass", StringUtils.encryptRsa(payPasswordInput.getText()));
		return taskId == 259 ? request(maintainInfoRequest) : request(buyProductRequest);
	}

	@Override
	public void onTaskFinish(int taskId, Object response) {
		super.onTaskFinish(taskId, response);

		ApiResponse resp = new ApiResponse(response);
		// A failed purchase shows the server message and stops. A failed maintenance query
		// continues, so the pending purchase still runs.
		if(!resp.isOk() && (taskId != 259)) {
			ToastUtils.showMessage(resp.getMessage());
			return;
		}

		// A task other than 259 that reaches this point has succeeded, and on this screen that is
		// the purchase.
		if(taskId != 259 && UserSession.isLoggedIn()) {
			CPOrderItemBean orderItem = resp.getCpOrderItem();
			Intent intent = new Intent(this, HTraderProductPay3Activity.class);
			intent.putExtra("CPOrderItemBean", orderItem);
			intent.putExtra("yearshouyi",product.getProductProfitRate());
			startActivity(intent);
		}

		if(taskId == 259 && resp.isOk()){
			MainActivity.reviewMode = true;
			PayAlertDialog dialog = PayAlertDialog.create(context);
			dialog.showSystemUpdate();
			
			String timeStr = PayAlertDialog.formatTime(resp.getString("operationStartTime"))+" 至 "+PayAlertDialog.formatTime(resp.getString("operationEndTime"));
			
			dialog.setContentAndTime(timeStr, resp.getString("operationContent"));
			if(!dialog.isShowing()){
				dialog.show();
			}
		}else{
			// This is also reached after the purchase itself, but pendingStep is already 0 then,
			// so nothing starts.
			switch (pendingStep) {
			case 1:
				payButton.setEnabled(true);
				pendingStep = 0;
				newTask(256);
				break;
			}
		}
		
		//系统升级接口出错
		if(taskId == 259 && !resp.isOk()){
			// A failed maintenance query clears reviewMode, the opposite of the successful case
			// above.
			MainActivity.reviewMode = false;
		}
		
	}

}
