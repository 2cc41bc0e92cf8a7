/*
 * Lists the user's bank cards for a recharge and lets the user pick one. Loading is gated: task
 * 259 checks for maintenance first, and only a non-OK reply while pendingStep is 1 starts task
 * 256. Task 256 posts the account id, user id and session id and fills cardList from the reply. An
 * OK 259 reply shows the maintenance dialog instead. Item clicks go to
 * BankCardSelectRechargeListener, which is given this activity.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.sylaza.ixnovio.adapter.BankCardSelectAdapter;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.BankCardBean;
import com.sylaza.ixnovio.beans.BankCardItemBean;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.StringUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.util.CollectionUtil;

import java.util.ArrayList;

/**
 * 充值-银行卡选择
 * 
 */
public class HUserBankCardSelectActivity extends BaseActivity {

	private ListView listView ;
	private BankCardSelectAdapter<BankCardItemBean> adapter;
	/**
	 * Package-private, so other classes in this package can reach the cards on screen. It is only
	 * changed in place, so the adapter keeps the same list.
	 */
	final ArrayList<BankCardItemBean> cardList = new ArrayList<>();
	private RequestBean cardListRequest = new RequestBean(
			"https://203.0.113.10:8443/hl-service/account/bankCardList.do",
			HttpMethod.POST);
	private RequestBean  maintainRequest =  new RequestBean("http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do",HttpMethod.POST);
 	
	/**
	 * 1 means a card list load is waiting on the maintenance reply. It is reset to 0 once used.
	 */
	private int pendingStep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_user_bankcard_select);
		setHTitle(R.string.user_selectbankcard);
		setRightText(R.string.text_refresh);
		newTask(259);
		// The check is queued first and the flag set after it. The flag is only read when the 259
		// reply is handled.
		pendingStep = 1;
	}

	@Override
	protected void initView() {

		adapter = new BankCardSelectAdapter<>(context, cardList);
		listView = (ListView) getViewById(R.id.lv_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new BankCardSelectRechargeListener(this));
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onRightClick(View view) {
		super.onRightClick(view);
		// Refresh reruns the maintenance check and then the list load, just as onCreate does.
		newTask(259);
		pendingStep=1;
	}

	@Override
	public void onTaskStart(int what) {
		super.onTaskStart(what);
		// The loading indicator is shown only for the list request, so the maintenance check gives
		// no visible progress.
		switch (what) {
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
				BankCardBean bankCard = response.getBankCard();
				// A non-empty list replaces the contents and returns. A null bean or an empty list
				// clears the cards on screen.
				if (bankCard != null && !CollectionUtil.isEmpty(bankCard.getBankCardList())) {
					cardList.clear();
					cardList.addAll(bankCard.getBankCardList());
					adapter.notifyDataSetChanged();
					return;
				}
				cardList.clear();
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
			// Request code 513 with BindSuccess set to true queues the check again and then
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
}
