/*
 * Shows the result of a completed purchase. initData reads the order bean and the annual-rate
 * string from the launching intent, and initView copies the order's fields into five text views.
 * The right title button builds a share text into a PayAlertDialog. The left title button and the
 * back key both go through backToMain, which returns to MainActivity and finishes this screen.
 */
package com.sylaza.ixnovio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sylaza.ixnovio.beans.CPOrderItemBean;
import com.sylaza.ixnovio.util.ShareDialog;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.util.ResourceUtil;

/**
 * 购买成功
 */
public class HTraderProductPay3Activity extends BaseActivity {

	private TextView nameView;
	private TextView numView;
	private TextView amountView;
	private TextView termView;
	private TextView dateView;
	ShareDialog shareHelper;
	/**
	 * Percent string taken from the "yearshouyi" extra; onRightClick strips "%" before parsing it,
	 * so it must hold a number once that sign is removed.
	 */
	private String yearRate;

	private CPOrderItemBean orderItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_trader_product_pay3);
		setHTitle(R.string.cp_buy);
		setRightDrawable(R.drawable.ic_action_share);
	}

	@Override
	protected void initData() {
		yearRate = getIntent().getStringExtra("yearshouyi");
		// The share content combines the app name, the static MainActivity.shareInputText, a fixed
		// page address and a null fourth argument.
		shareHelper = new ShareDialog(context);
		shareHelper.setShareContent(ResourceUtil.getString(context, R.string.app_name), MainActivity.shareInputText,
				"http://bbs.sample.example/plugin.php?id=wlogin:app", null);
		// May be null when the extra is absent; initView and onRightClick both check for that.
		orderItem = (CPOrderItemBean) getIntent().getSerializableExtra("CPOrderItemBean");
	}

	@Override
	protected void initView() {
		nameView = (TextView) getViewById(R.id.tv_product_name);
		numView = (TextView) getViewById(R.id.tv_product_num);
		amountView = (TextView) getViewById(R.id.tv_product_amount);
		termView = (TextView) getViewById(R.id.tv_product_term);
		dateView = (TextView) getViewById(R.id.tv_product_date);

		// Without an order the five views keep whatever text the layout gives them.
		if (orderItem != null) {
			nameView.setText(orderItem.getProductName());
			numView.setText(orderItem.getProductOrderId());
			amountView.setText(orderItem.getProductOrderAmount());
			termView.setText(orderItem.getProductInvestTerm());
			dateView.setText(orderItem.getProductOrderTime());
		}
	}

	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		PayAlertDialog dialog = PayAlertDialog
				.create(context);
		String productName = orderItem == null ? "" : orderItem.getProductName();
		// multiple of the bank's 0.35% demand deposit rate
		double yearRateValue = Double.parseDouble(yearRate.replace("%", ""));
		double bankRate = 0.350;
		// The cast truncates toward zero: "7.0%" gives 7.0 / 0.35 = 20, and "5.0%" gives 14.28,
		// shown as 14.
		int depositMultiple = (int) (yearRateValue / bankRate);
		String productTime = orderItem == null ? "" : orderItem.getProductInvestTerm();
		
		String shareContent = "我在示例平台上购买了一款理财产品——"
				+ productName + "，其年化收益高达" + yearRate + "（银行活期存款的"
				+ depositMultiple + "倍）、投资期限仅" + productTime
				+ "且100%保本保息，低风险、高收益、投资理财最佳选择。你也快快行动吧~";
		dialog.setShareText(shareContent)
				.setShareListener2(
						new Pay3LoginListener(HTraderProductPay3Activity.this,
								dialog))
				.setShareListener1(
						new Pay3CancelListener(HTraderProductPay3Activity.this,
								dialog));
		// Avoids calling show on a dialog that is already visible.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		backToMain();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back goes through backToMain, so it lands on MainActivity rather than whichever screen
		// is below this one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMain();
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	private void backToMain() {
		Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TOP removes every activity stacked above an existing MainActivity in the task;
		// finishing this context then closes the result screen itself.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("IntentFlag", 1);
		context.startActivity(intent);
		((Activity)context).finish();
	}

}
