/*
 * Shows one investment product's details and lets the user share it, compute income, view buy
 * records and start a purchase. onCreate queues the maintenance check (task 259) and sets
 * nextTaskStep to 1. When that check finishes, onTaskFinish either shows a maintenance dialog and
 * blocks buying, or runs the queued step, which fetches the product detail (256) and redraws the
 * page through updateViews. The buy button repeats the maintenance check with step 2, so a clear
 * result leads to the balance request (258) and then the pay screen. The static
 * MainActivity.reviewMode flag is shared with other screens: the maintenance result sets it, and
 * updateViews reads it to force the buy button off.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.ProductItemBean;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.util.ShareDialog;
import com.sylaza.ixnovio.util.StringUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.json.JsonUtil;
import com.ixnovio.library.util.ResourceUtil;
import com.umeng.socialize.bean.k;
import com.umeng.socialize.sso.v;

/**
 * 产品详情信息
 */
public class HTraderProductInfoActivity extends BaseActivity
implements View.OnClickListener{
	//产品数据
	private ProductItemBean productBean;
	//产品概要
	private TextView termText,rateText,baseAmountText,adText;
	private TextView baseInfoText, loanUseText, feeText, distributeText,
					 valueDateText,buyStartText,buyEndText,expirationText,
					 secureText, repaySourceText, riskControlText;
	//投标信息
	private TextView amountText, progressText, availAmountText, stateText;
	private ProgressBar progressBar;
	private TextView recordNumText;
	
	/**
	 * Set up in initData with the app name, the shared MainActivity input text and a fixed link.
	 * onActivityResult passes results on only while this helper and its share service exist.
	 */
	ShareDialog socialHelper;
	
    private int fromRecharge = 0; // 为 1 时，返回操作回到主页
    /**
     * Chooses which task onTaskFinish starts after the next maintenance check: 1 loads the detail
     * and 2 loads the balance. It is reset to 0 once used, so later finishes start nothing.
     */
    private int nextTaskStep;
    /**
     * Message shown in the top-right share dialog. Only states 2, 3 and 6 in updateViews set it,
     * so for other states it keeps its earlier value.
     */
    private String shareText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContainerView(R.layout.act_trader_product_info);
		setRightDrawable(R.drawable.ic_action_share);
		// The intent extra "chongzhi" drives the back handling in onLeftClick and onKeyUp. A
		// missing extra gives 0, which keeps the normal back behaviour.
		fromRecharge = getIntent().getIntExtra("chongzhi", 0);
		
		// The detail request is not sent directly; it waits behind the maintenance check so that
		// buying can be blocked first.
		newTask(259);
		nextTaskStep = 1;
	}
	
	@Override
	protected void initData() {
		socialHelper = new ShareDialog(context);
		socialHelper.setShareContent(ResourceUtil.getString(context, R.string.app_name), MainActivity.shareInputText, "http://forum.example/plugin.php?id=wlogin:app", null);
		// The bean passed in is drawn at once by updateViews and later replaced by the fetched
		// detail. Its id is also what task 256 sends.
		productBean = (ProductItemBean) getIntent().getSerializableExtra("ProductItemBean");

		// Falls back to the generic title string when there is no bean or its name is empty.
		if (productBean != null && !TextUtils.isEmpty(productBean.getProductName())) {
			setHTitle(productBean.getProductName());
		} else {
			setHTitle(R.string.product_detail);
		}
		
	}

	@Override
	protected void initView() {
		//------项目信息---
		//产品总额
		amountText = (TextView) getViewById(R.id.tv_cp_amount);
		progressBar = (ProgressBar) getViewById(R.id.pgb_cp);
		//投资进度
		progressText = (TextView) getViewById(R.id.tv_cp_progress);
		//剩余可投
		availAmountText = (TextView) getViewById(R.id.tv_cp_availamount);
		//融标状态
		stateText = (TextView) getViewById(R.id.tv_cp_state);	
		//投资期限
		termText = (TextView) getViewById(R.id.tv_cp_term);
		//预期年化收益率
		rateText = (TextView) getViewById(R.id.tv_cp_rate);
		//最低投标金额（基础金额）
		baseAmountText = (TextView) getViewById(R.id.tv_cp_baseamount);
		//基础信息-项目内容
		baseInfoText = (TextView) getViewById(R.id.jtv_cp_baseinfo);
		//基础信息-借款用途
		loanUseText = (TextView) getViewById(R.id.jtv_cp_jkyt);
		//基础信息-AD广告内容
		adText = (TextView) getViewById(R.id.tv_cp_ad);
		//手续费
		feeText = (TextView) getViewById(R.id.jtv_cp_fee);
		//分配方式
		distributeText = (TextView) getViewById(R.id.jtv_cp_distribute);
		//起息日
		valueDateText = (TextView) getViewById(R.id.jtv_cp_valuedate);
		//认购开始时间
		buyStartText = (TextView) getViewById(R.id.jtv_cp_buystartdate);
		//认购结束时间
		buyEndText = (TextView) getViewById(R.id.jtv_cp_buyenddate);
		//到期时间
		expirationText = (TextView) getViewById(R.id.jtv_cp_expirationdate);
		//资产安全
		secureText = (TextView) getViewById(R.id.jtv_cp_basesecure);
		//还款来源
		repaySourceText = (TextView) getViewById(R.id.jtv_cp_hkly);
		//风控措施
		riskControlText = (TextView)getViewById(R.id.jtv_cp_fkcs);
		
		recordNumText = (TextView) getViewById(R.id.tv_cp_record_num);
		
		// Draws whatever bean the intent brought, so the page is filled before the network detail
		// arrives.
		updateViews();
	}
	
	/** 
	 * 填充页面数据
	 */
	private void updateViews () {
		// Returns early when there is no bean or the views have not been looked up yet. Both
		// initView and a finished task 256 call this method.
		if (productBean == null || amountText == null) {
			return;
		}
		
		amountText.setText("¥ " + StringUtils.formatAmount(productBean.getProductTotalAmount()));
		// One progress value feeds both the percent label and the bar, so the two always agree.
		int progress = productBean.getProductRate();
		progressText.setText(progress + "%");
		progressBar.setProgress(progress);
		
		availAmountText.setText(StringUtils.formatAmount(productBean.getProductRemainAmount()));
		
		// Maps state codes to labels. Only state 2 enables the buy button. A state outside 1 to 6
		// leaves both the label and the button as they were.
		int state = productBean.getProductState();
		if (state == 1) {
			stateText.setText("未发布");
			getViewById(R.id.btn_cp_buy).setEnabled(false);
		} else if (state == 2) {
			// The multiple in the message comes from computeDepositMultiple. A profit rate that is
			// not a number with an optional percent sign therefore throws here.
			shareText = "我在示例理财上看到一款理财产品——" + productBean.getProductName() +
			"，其年化收益高达" + productBean.getProductProfitRate() + "（银行活期存款的" +
			computeDepositMultiple(productBean.getProductProfitRate()) + "倍）、投资期限仅" + productBean.getProductInvestTerm() + 
			"，低风险、高收益，好机会不容错过。快来瞧瞧吧~";
			stateText.setText("申购中");
			getViewById(R.id.btn_cp_buy).setEnabled(true);
		} else if (state == 3) {
			shareText = "我在示例理财购买的" + productBean.getProductName() + "已经满标计息了，" +
					"它的年化收益高达" + productBean.getProductProfitRate() + "（银行活期存款的" + 
					computeDepositMultiple(productBean.getProductProfitRate()) + "倍）、投资期限仅" +
					productBean.getProductInvestTerm() + "，低风险、高收益的理财产品被我收入囊中。" +
					"坐等收钱咯，你也快来吧~";
			stateText.setText("售罄");
			getViewById(R.id.btn_cp_buy).setEnabled(false);
		} else if (state == 4) {
			stateText.setText("下架");
			getViewById(R.id.btn_cp_buy).setEnabled(false);
		} else if (state == 5) {
			stateText.setText("流标");
			getViewById(R.id.btn_cp_buy).setEnabled(false);
		}else if(state ==6){
			shareText = "我在示例理财购买的" + productBean.getProductName() + "已经回款了，" +
					"它的年化收益高达" + productBean.getProductProfitRate() + "（银行活期存款的" + 
					computeDepositMultiple(productBean.getProductProfitRate()) + "倍）、投资期限仅" +
					productBean.getProductInvestTerm() + "，如此低风险、高收益的理财产品，真是高兴死我了";
			stateText.setText("已回款");
			getViewById(R.id.btn_cp_buy).setEnabled(false);
		}
		
		// Checked after the state branch so that maintenance mode overrides state 2 and keeps the
		// button disabled.
		if(MainActivity.reviewMode){
			getViewById(R.id.btn_cp_buy).setEnabled(false);
		}

		termText.setText(productBean.getProductInvestTerm());
		rateText.setText(productBean.getProductProfitRate());
		baseAmountText.setText(productBean.getProductSingleDown());
		
		//AD广告内容
		if (!TextUtils.isEmpty(productBean.getProductAdContent())) {
			adText.setVisibility(View.VISIBLE);
			adText.setText(productBean.getProductAdContent());
			adText.requestFocus();
		} else {
			adText.setVisibility(View.GONE);
		}
		// 手续费
		if (TextUtils.isEmpty(productBean.getProductTransactionFees())) {
			feeText.setVisibility(View.GONE);
		} else {
			feeText.setVisibility(View.VISIBLE);
			feeText.setText("手续费：" + productBean.getProductTransactionFees());
		}
		// 收益分配
		if (productBean.getProductProfitMode() <= 0) {
			distributeText.setVisibility(View.GONE);
		} else {
			String distribute = "";
			if ( productBean.getProductProfitMode() == 1  ) {
				distributeText.setVisibility(View.VISIBLE);
				distribute = "到期还本付息";
			} else if ( productBean.getProductProfitMode() == 2 ) {
				distribute = "按月付息到期还本";
				distributeText.setVisibility(View.VISIBLE);
			}
			distributeText.setText("收益分配：" + distribute);
		}
		//起息日
		if (TextUtils.isEmpty(productBean.getProductValueDateDesc())) {
			valueDateText.setVisibility(View.GONE);
		} else {
			valueDateText.setVisibility(View.VISIBLE);
			valueDateText.setText("起息时间：" + productBean.getProductValueDateDesc());
		}
		//认购开始时间
		if(TextUtils.isEmpty(productBean.getPublishTime())){
			buyStartText.setVisibility(View.GONE);
		}else{
			buyStartText.setVisibility(View.VISIBLE);
			buyStartText.setText("认购开始时间：" + productBean.getPublishTime());
		}
		
		//认购结束时间
		if(TextUtils.isEmpty(productBean.getProductExpirationDate())){
			buyEndText.setVisibility(View.GONE);
		}else{
			buyEndText.setVisibility(View.VISIBLE);
			buyEndText.setText("认购结束时间：" + productBean.getProductExpirationDate());
		}
		//标的到期日
		if(TextUtils.isEmpty(productBean.getProductExpirationDateDesc())){
			expirationText.setVisibility(View.GONE);
		}else{
			expirationText.setVisibility(View.VISIBLE);
			expirationText.setText("到期时间：" + productBean.getProductExpirationDateDesc());
		}
		
		//项目内容
		if (TextUtils.isEmpty(productBean.getProductDesc())) {
			baseInfoText.setVisibility(View.GONE);
		} else {
			baseInfoText.setVisibility(View.VISIBLE);
			baseInfoText.setText("项目内容：" + productBean.getProductDesc());
		}
		//借款用途
		if (TextUtils.isEmpty(productBean.getProductLoanContent())) {
			loanUseText.setVisibility(View.GONE);
		} else {
			loanUseText.setVisibility(View.VISIBLE);
			loanUseText.setText("借款用途：" + productBean.getProductLoanContent());
		}
		//资产安全
		if (TextUtils.isEmpty(productBean.getProductAssetSecurity())) {
			secureText.setVisibility(View.GONE);
		} else {
			secureText.setVisibility(View.VISIBLE);
			secureText.setText("资产安全：" + productBean.getProductAssetSecurity());
		}
		//还款来源
		if (TextUtils.isEmpty(productBean.getProductRepaySource())) {
			repaySourceText.setVisibility(View.GONE);
		} else {
			repaySourceText.setVisibility(View.VISIBLE);
			repaySourceText.setText("还款来源：" + productBean.getProductRepaySource());
		}
		//风控措施
		if (TextUtils.isEmpty(productBean.getProductRiskControl())) {
			riskControlText.setVisibility(View.GONE);
		} else {
			riskControlText.setVisibility(View.VISIBLE);
			riskControlText.setText("风控措施：" + productBean.getProductRiskControl());
		}

		// An empty buy count is shown as 0 people.
		String recordNum = TextUtils.isEmpty(productBean.getBuyCount()) ? "0" : productBean.getBuyCount();
		recordNumText.setText(recordNum + "人已投标");
	}
	
	/** 计算年化收益是银行活期存款（0.35%）的多少倍 */
	private static String computeDepositMultiple (String interestRate) {
		// Worked example: "7.2%" becomes 7.2, and 7.2 / 0.35 is about 20.57, which the int cast
		// truncates to "20". A null or non-numeric rate throws instead of returning.
		String interestRateStr = interestRate.replace("%", "");
		double rateValue = Double.parseDouble(interestRateStr);
		return (int) (rateValue / 0.35) + "";
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.btn_cp_compute:
			// 计算收益
			Intent intent = new Intent(this, HTraderProductComputeIncome.class);
			intent.putExtra("ProductItemBean", productBean);
			startActivity(intent);
			break;
		case R.id.btn_cp_buy:
			// 购买
			if (UserSession.isLoggedIn()) {
				// For a product of object type 1 with buy-new state 1, only the one-purchase
				// notice is shown and no request is made.
				if(productBean.getProductObjectType()==1 && productBean.getBuyNewState()==1){
					PayAlertDialog dialog = PayAlertDialog.create(context);
					dialog.setDialogTitle("温馨提示").setMessage("新手标产品只允许购买一次").setPositiveText("确定")
					.setPositiveListener(new ProductInfoDismissListener(this, dialog)).show();
					
				}else{
					// Buying first re-runs the maintenance check. Step 2 makes that check's finish
					// start the balance request, whose result opens the pay screen.
					newTask(259);
					nextTaskStep = 2;
					// This break leaves the switch directly, so the shared break below is reached
					// only on the notice and login paths.
					break;
				}
			} else {
				// When the user is not logged in, the login screen opens and no task is queued.
				IntentUtils.startActivity(this, HUserLoginActivity.class);
			}

			break;
		case R.id.btn_cp_record:
			// 投资记录
			Intent intent2 = new Intent(this, HTraderProductRecordActivity.class);
			intent2.putExtra("ProductItemBean", productBean);
			startActivity(intent2);
			break;
		case R.id.btn_cp_baseinfo:
			//基础信息内容
			Button button = (Button) v;
			View baseinfoLayout = getViewById(R.id.lly_baseinfo);
			// isShown is read before the visibility flips. A visible section therefore gets the
			// down arrow and is hidden, and a hidden one gets the up arrow and is shown. isShown
			// also reports false when a parent view is hidden.
			button.setCompoundDrawablesWithIntrinsicBounds(0, 0, baseinfoLayout.isShown() ? R.drawable.ic_cp_arr_down : R.drawable.ic_cp_arr_up, 0);
			baseinfoLayout.setVisibility(baseinfoLayout.isShown() ? View.GONE : View.VISIBLE);
			break;
		case R.id.btn_cp_basesummary:
			View contentLayout = getViewById(R.id.rly_content);
			((Button)v).setCompoundDrawablesWithIntrinsicBounds(0, 0, contentLayout.isShown() ? R.drawable.ic_cp_arr_down : R.drawable.ic_cp_arr_up, 0);
			contentLayout.setVisibility(contentLayout.isShown() ? View.GONE : View.VISIBLE);
			break;
		case R.id.btn_cp_secure:
			View secureLayout = getViewById(R.id.lly_secure);
			((Button)v).setCompoundDrawablesWithIntrinsicBounds(0, 0, secureLayout.isShown() ? R.drawable.ic_cp_arr_down : R.drawable.ic_cp_arr_up, 0);
			secureLayout.setVisibility(secureLayout.isShown() ? View.GONE : View.VISIBLE);
			break;
		}
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		// super runs first. Then, with the recharge flag set, the main screen is brought forward
		// with CLEAR_TOP and IntentFlag 200, and this screen finishes.
		if (this.fromRecharge == 1) {
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("IntentFlag", 200);
            startActivity(i);
            finish();
        }
	}

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Applies the same redirect as onLeftClick to the back key. On this path super is not
        // called and false is returned after finishing.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && fromRecharge == 1) {
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("IntentFlag", 200);
            startActivity(i);
            finish();
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
	
	/**
	 * Reused for every detail load. onTaskLoading clears its parameters before adding productId,
	 * so values from earlier loads do not pile up.
	 */
	private final RequestBean detailRequest = new RequestBean("https://203.0.113.10:8443/hl-service/product/productDetail.do", HttpMethod.POST);
	
	/**
     * 获取可用余额接口
     */
    private final RequestBean balanceRequest = new RequestBean("https://203.0.113.10:8443/hl-service/account/searchAccBalance.do", HttpMethod.POST);
    
    
	/**
	 * Sent with no parameters. An ok response is treated as maintenance being under way.
	 */
	private RequestBean maintainRequest = new RequestBean("http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);
	
	@Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        PayAlertDialog dialog = PayAlertDialog.create(context);
        // A new dialog is built on each tap and filled with the current shareText and listeners
        // tied to this screen.
        dialog.setShareText(shareText).setShareListener2(new ProductInfoLoginListener(this, dialog)).setShareListener1(new ProductInfoCancelListener(this, dialog));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without the share helper or its service, the result is ignored here.
		if (socialHelper == null || socialHelper.getShareService() == null) {
            return;
        } else {
            socialHelper.getShareService().a();
            v handler = k.a(requestCode);
            if ( handler != null ){
                handler.a(requestCode, resultCode, data);
            }
        }
	}

	@Override
	public void onTaskStart(int task_id) {
		super.onTaskStart(task_id);
		switch (task_id) {
		// Only the detail load shows the loading indicator; the maintenance and balance requests
		// run without it.
		case 256: // 产品详情
			showLoading();
			break;
		}
	}

	@Override
	public Object onTaskLoading(int task_id) {
		Object result = null;
		switch(task_id) {
		case 256: // 产品详情
			detailRequest.clearParams();
			// A missing product id is sent as an empty string rather than left out.
			detailRequest.addParams("productId", TextUtils.isEmpty(productBean.getProductId()) ? "" : productBean.getProductId());
			result = request(detailRequest);
			break;
		case 258: // 可用余额
			balanceRequest.clearParams();
			result = request(balanceRequest);
			break;
		case 259: // 系统维护信息
			result = request(maintainRequest);
			break;
		}
		
		return result;
	}

	@Override
	public void onTaskFinish(int task_id, Object result) {
	
		super.onTaskFinish(task_id, result);
		ApiResponse response = new ApiResponse(result);
		// Task 259 always enters this block, even when its response is not ok. A failed
		// maintenance lookup counts as no maintenance, so the queued step must still run.
		if (response.isOk() || 259 == task_id) {

			switch (task_id) {
			case 256:
				// The body is parsed into a new bean. If parsing gives null, the bean already on
				// screen stays.
				ProductItemBean detail = JsonUtil.fromJson(String.valueOf(response.getBody()), ProductItemBean.class);
				if (detail != null) {
					productBean = detail;
					updateViews();
				}
				break;
			case 258:
				
				// The balance is stored and the pay screen opened only while the session is still
				// logged in.
				if (UserSession.isLoggedIn()) {
					UserSession.setAccBalance(response.getString("accBalance"));
					Intent intent = new Intent(this, HTraderProductPay1Activity.class);
					intent.putExtra("ProductItemBean", productBean);
					startActivity(intent);
				}
				break;
			}
			
			// 系统维护中：提示维护信息，并禁止购买
			if(259 == task_id && response.isOk()){
				// Setting the shared flag blocks buying here and on any other screen that reads
				// it. The queued step is not run, and nextTaskStep keeps its value.
				MainActivity.reviewMode = true;
				PayAlertDialog maintainDialog = PayAlertDialog.create(context);
				maintainDialog.showSystemUpdate();
				// The start and end times are formatted by PayAlertDialog and joined into one
				// period string for the dialog.
				String date = PayAlertDialog.formatTime(response.getString("operationStartTime"))+" 至 "+PayAlertDialog.formatTime(response.getString("operationEndTime"));
				
				maintainDialog.setContentAndTime(date, response.getString("operationContent"));
				if (!maintainDialog.isShowing()) {
					maintainDialog.show();
				}
				
			}else{
				// After a detail or balance finish, nextTaskStep is already 0, so nothing more
				// starts.
				switch(nextTaskStep) {
				case 1:
					nextTaskStep = 0;
					newTask(256);
					break;
				case 2:
					nextTaskStep = 0;
					newTask(258);
					break;
				case 3:
					nextTaskStep = 0;
					newTask(257);
					break;
				}
			}
			// A maintenance response that is not ok clears the flag, so a later updateViews can
			// enable buying again in state 2.
			if(259 == task_id && !response.isOk()){
				MainActivity.reviewMode = false;
			}

		}else {
			// Any other failed response only shows its message, and a queued step is not started.
			ToastUtils.showToast(response.getMessage());
		}

	}

}
