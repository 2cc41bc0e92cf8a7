/*
 * Lists the cards the user can withdraw to and lets the user pick one. Loading is gated: task 259
 * checks for maintenance first, and only a non-OK reply while pendingStep is 1 starts task 256,
 * which posts the account id, user id and session id. That reply's whole body is parsed into
 * BankListDrawBean, and its card list fills withdrawalCards. An OK 259 reply shows the maintenance
 * dialog instead. Item clicks go to BankCardSelectWithdrawalListener, which is given this
 * activity.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.sylaza.ixnovio.adapter.BankSelectAdapter;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.BankDrawBean;
import com.sylaza.ixnovio.beans.BankListDrawBean;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.StringUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.json.JsonUtil;
import com.ixnovio.library.util.CollectionUtil;

import java.util.ArrayList;

/**
 * 提现-银行卡选择
 * 
 */
public class HUserBankCardSelectWithdrawalActivity extends BaseActivity {

	private ListView listView ;
	private BankSelectAdapter<BankDrawBean> adapter;
	/**
	 * Package-private, so other classes in this package can reach it. It is only changed in place,
	 * so the adapter keeps the same list.
	 */
	final ArrayList<BankDrawBean> withdrawalCards = new ArrayList<>();
	private RequestBean cardListRequest = new RequestBean(
			"https://203.0.113.10:8443/hl-service/enchash/queryEnchashCardList.do",
			HttpMethod.POST);
	
	
	private RequestBean  maintainRequest =  new RequestBean("http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do",HttpMethod.POST);

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_user_bankcard_select);
		setHTitle(R.string.user_selectwithdrawalbankcard);
		setRightText(R.string.text_refresh);
		newTask(259);
		// pendingStep is declared at the end of the class. Setting it to 1 here means the first
		// non-OK maintenance reply loads the card list.
		pendingStep = 1;
	}
	
	

	@Override
	protected void initView() {
		adapter = new BankSelectAdapter<>(context, withdrawalCards);
		listView = (ListView) getViewById(R.id.lv_listview);
		listView.setAdapter(adapter);
		
		//点击事件
		listView.setOnItemClickListener(new BankCardSelectWithdrawalListener(this));

	}

	@Override
	protected void initData() {
	}

	@Override
	public void onRightClick(View view) {
		super.onRightClick(view);
		newTask(259);
		pendingStep=1;
	}

	@Override
	public void onTaskStart(int what) {
		super.onTaskStart(what);
		switch (what) {
		// Only the list request shows the loading indicator. The maintenance check runs without
		// one.
		case 256:
			showLoading();
			break;
		}
	}

	@Override
	public Object onTaskLoading(int what) {
		switch (what) {
		case 256:
			cardListRequest.clearParams();
			cardListRequest.addParams("accId", UserSession.getAccId());
			cardListRequest.addParams("userId", UserSession.getUserId());
			cardListRequest.addParams("sessionId", StringUtils.decryptAppField());
			return request(cardListRequest);
			
		case 259:
			return request(maintainRequest);
		}
		return null;
	}

	@Override
	public void onTaskFinish(int what, Object result) {
		super.onTaskFinish(what, result);
		ApiResponse response = new ApiResponse(result);
		// Only list failures are shown as toasts. A non-OK 259 reply means there is no
		// maintenance, and handling goes on below.
		if (!response.isOk() && what == 256){
			ToastUtils.showMessage(response.getMessage());
		} else if (UserSession.isLoggedIn()) {
			if (what == 256) {
				// The body is turned into a string and parsed again as BankListDrawBean. A null
				// result or an empty card list clears the cards on screen.
				BankListDrawBean banklist = JsonUtil.fromJson(String.valueOf(response.getBody()), BankListDrawBean.class);
				if (banklist != null && !CollectionUtil.isEmpty(banklist.getEnchashCardList())) {
					withdrawalCards.clear();
					withdrawalCards.addAll(banklist.getEnchashCardList());
					adapter.notifyDataSetChanged();
					return;
				}
				withdrawalCards.clear();
				adapter.notifyDataSetChanged();
			}
			
			if (what == 259 && response.isOk()) {
				PayAlertDialog alertDialog = PayAlertDialog.create(context);
				alertDialog.showSystemUpdate();
				alertDialog.setContentAndTime(
						PayAlertDialog.formatTime(response
								.getString("operationStartTime"))
								+ " 至 "
								+ PayAlertDialog.formatTime(response
										.getString("operationEndTime")),
						response.getString("operationContent"));
				if (!alertDialog.isShowing()) {
					alertDialog.show();
				}
			} else if (what == 259 && !response.isOk()) {
				// pendingStep is cleared before task 256 starts, so only one list load follows
				// each check.
				switch (pendingStep) {
				case 1:
					pendingStep = 0;
					newTask(256);
					break;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			// Request code 513 with BindSuccess set to true queues the check again, which then
			// reloads the list.
			case 513:
				if (data.getBooleanExtra("BindSuccess",
						false)) {
					newTask(259);
					pendingStep = 1;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * 1 means a list load is waiting on the maintenance reply, and 0 means nothing is pending.
	 */
	private int pendingStep;
	
}
