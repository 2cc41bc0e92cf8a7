/*
 * Shows one investment order. initData takes the order passed as an intent extra, and initView
 * fills five fields from it at once. Task 256 then posts the order's productOrderId, and a
 * successful response from a signed-in user replaces the order and fills every field, including
 * fees, time, state and the optional end date. An error response shows its message as a toast.
 */
package com.sylaza.ixnovio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.CPOrderItemBean;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.ToastUtils;

public class HInvestmentDetailActivity extends BaseActivity {
	private CPOrderItemBean orderItem = null;
	private TextView serialNoView;
	private TextView productNameView;
	private TextView amountView;
	private TextView feesView;
	private TextView profitRateView;
	private TextView investmentView;
	private TextView orderStateView;
	private TextView dateView;
	private TextView endDateView;
	private RequestBean orderDetailRequest = 
			new RequestBean("https://203.0.113.10:8443/hl-service/product/productOrderDetail.do", HttpMethod.POST);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_investment_detail);
		setHTitle(R.string.investment_detail);
		newTask(256);
	}

	@Override
	protected void initData() {
		// This runs inside setContainerView before initView. onTaskLoading dereferences orderItem,
		// so the screen needs this extra.
		orderItem = (CPOrderItemBean) getIntent().getSerializableExtra("CPOrderItemBean");
	}

	@Override
	protected void initView() {
		serialNoView = (TextView) this.getViewById(R.id.cp_serial_no);
		productNameView = (TextView) this.getViewById(R.id.cp_product_name);
		amountView = (TextView) this.getViewById(R.id.cp_amount);
		feesView = (TextView) this.getViewById(R.id.cp_fees);
		profitRateView = (TextView) this.getViewById(R.id.cp_profit_rate);
		investmentView = (TextView) this.getViewById(R.id.cp_investment);
		orderStateView = (TextView) this.getViewById(R.id.cp_order_state);
		dateView = (TextView) this.getViewById(R.id.cp_date);
		endDateView = (TextView)this.getViewById(R.id.cp_end_date);
		
		// Only the fields the passed item carries are shown now; fees, order time, state and end
		// date wait for the response.
		if(orderItem != null){
			productNameView.setText(orderItem.getProductName());
			serialNoView.setText(orderItem.getProductOrderId());
			amountView.setText(orderItem.getProductOrderAmount());
			profitRateView.setText(orderItem.getProductProfitRate());
			investmentView.setText(orderItem.getProductInvestTerm());
		}
	}
	
	@Override
	public void onTaskStart(int taskId) {
		super.onTaskStart(taskId);
		// Every task shows this dialog, and BaseActivity.onTaskFinish closes it.
		showLoading(R.string.loading_message_login);
	}

	@Override
	public Object onTaskLoading(int taskId) {
		orderDetailRequest.clearParams();
		// An empty or null order id is sent as an empty string.
		orderDetailRequest.addParams("productOrderId", TextUtils.isEmpty(orderItem.getProductOrderId()) ? "" : orderItem.getProductOrderId());
		return request(orderDetailRequest);
	}

	@Override
	public void onTaskFinish(int taskId, Object result) {
		super.onTaskFinish(taskId, result);
		
		ApiResponse response = new ApiResponse(result);
		if (response.isOk() || taskId == 259) {
			// The response is applied only while a user is signed in; otherwise the pre-filled
			// values stay.
			if(UserSession.isLoggedIn()){
				CPOrderItemBean order = response.getCpOrderItem();
				if (order != null) {
					orderItem = order;
					
					if(orderItem != null){
						productNameView.setText(orderItem.getProductName());
						serialNoView.setText(orderItem.getProductOrderId());
						amountView.setText(orderItem.getProductOrderAmount());
						profitRateView.setText(orderItem.getProductProfitRate());
						investmentView.setText(orderItem.getProductInvestTerm());
						dateView.setText(orderItem.getProductOrderTime());
						feesView.setText(orderItem.getProductTransactionFees());
						orderStateView.setText(orderItem.getOrderStateDesc());
						String endDate = orderItem.getProductBackTime();
						// The end date's parent row is shown only when the back time is non-empty;
						// otherwise it is cleared and hidden.
						if(!TextUtils.isEmpty(endDate)){
							endDateView.setText(endDate);
							((View)endDateView.getParent()).setVisibility(View.VISIBLE);
						}else{
							endDateView.setText("");
							((View)endDateView.getParent()).setVisibility(View.GONE);
						}
					}
				}
			}
		} else {
			ToastUtils.showMessage(response.getMessage());
		}
	}

}
