/*
 * Shows the user's bound bank cards and lets them add a card or unbind one, with each list load
 * and unbind held behind a maintenance check. Task 259 runs first, and pendingAction records what
 * comes next. Only a non-OK 259 reply, meaning no maintenance notice, starts task 256 (load the
 * list) for action 1 or task 258 (unbind) for action 2. An OK reply shows a maintenance dialog
 * instead. Task 260, started once in onCreate, fetches a second notice and disables the buttons
 * when the user's bank code is listed in it. Adding a card goes through HUserBankCardAddActivity
 * with request code 513, and a successful bind reloads the list.
 */
package com.sylaza.ixnovio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sylaza.ixnovio.adapter.BankCardAdapter;
import com.sylaza.ixnovio.app.HApplication;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.BankCardBean;
import com.sylaza.ixnovio.beans.BankCardItemBean;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.util.CollectionUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HUserBankCardManageActivity extends BaseActivity implements View.OnClickListener {

	private Button addCardButton;//添加银行卡
	private Button updateButton;//解绑
	private TextView bindInfoView;//提示
	private ListView listView;
	private BankCardAdapter<BankCardItemBean> cardAdapter;
	/**
	 * Backs the adapter. It is only changed in place and each change is followed by
	 * notifyDataSetChanged, so the adapter keeps the same list instance.
	 */
	private final ArrayList<BankCardItemBean> cardList = new ArrayList<>();
	private RequestBean cardListRequest = new RequestBean(
			"https://203.0.113.10:8443/hl-service/account/bankCardList.do",
			HttpMethod.POST);
	private RequestBean unbindRequest = new RequestBean(
			"https://203.0.113.10:8443/hl-service/account/delBank.do",
			HttpMethod.POST);

	
	
	
	/**
	 * Time and text views of the maintenance panel, filled from the task 260 reply.
	 */
	private TextView  messageContentView;
	private TextView  messageTimeView;
	private RequestBean payMaintainRequest = new RequestBean(
			"https://203.0.113.10:8443/hl-service/maintain/getNewPayMaintainInfo.do",
			HttpMethod.POST);
	
	
	private RequestBean maintainRequest = new RequestBean(
			"http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do",
			HttpMethod.POST);

	/**
	 * 0 means nothing pending, 1 means load the card list and 2 means unbind. The value is read
	 * and reset to 0 only when a non-OK task 259 reply arrives.
	 */
	int pendingAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_user_bankcard_manager);
		setHTitle(R.string.user_bankcard);
		setRightText(R.string.text_refresh);

		// Task 260 always runs. Without account access the user goes straight to adding a card,
		// and no list load is queued.
		newTask(260);
		if (!UserSession.hasAccountAccess()) {
			openAddCard();
		} else {
			newTask(259);
			pendingAction = 1;
		}
	}

	@Override
	protected void initView() {
		addCardButton = (Button) getViewById(R.id.btn_bank_add);
		updateButton = (Button) getViewById(R.id.btn_bankcard_update);
		bindInfoView = (TextView) getViewById(R.id.tv_bind_info);
		
		messageTimeView = (TextView) getViewById(R.id.messagetime);
		messageContentView = (TextView) getViewById(R.id.messagecontent);
		
		cardAdapter = new BankCardAdapter<>(context, cardList);
		listView = (ListView) getViewById(R.id.lv_listview);
		listView.setAdapter(cardAdapter);
		// For logged-out users the add button is made visible here. For logged-in users its
		// visibility is set when the card list reply arrives.
		if (!UserSession.isLoggedIn()) {
			addCardButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onRightClick(View view) {
		super.onRightClick(view);
		// Refresh does not load the list directly. It queues the maintenance check with action 1.
		newTask(259);
		pendingAction = 1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bank_add:
			openAddCard();
			break;
		case R.id.btn_bankcard_update:
			final PayAlertDialog alertDialog = PayAlertDialog.create(context);
			alertDialog.setDialogTitle("温馨提示").setMessage("确定要解除绑定该银行卡").setPositiveText("取消")
					.setNegativeText("解绑")
					.setPositiveListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					}).setNegativeListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							// Unbinding waits for the maintenance check in the same way, using
							// action 2.
							pendingAction = 2;
							newTask(259);
						}
					}).show();
			break;
		}
	}

	/**
	 * Passes on the ClassName extra this activity received. If there is none, this activity's own
	 * class name is sent, and the result comes back under request code 513.
	 */
	private void openAddCard() {
		Intent intent = new Intent(context, HUserBankCardAddActivity.class);
		if (!TextUtils.isEmpty(this.getIntent().getStringExtra(
				"ClassName"))) {
			intent.putExtra("ClassName", this.getIntent()
					.getStringExtra("ClassName"));
		} else {
			intent.putExtra("ClassName", context.getClass()
					.getName());
		}
		((Activity) context).startActivityForResult(intent,
				513);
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
			cardListRequest.clearParams();
			return request(cardListRequest);
		case 258:
			// Only the first card's id is sent. With an empty list nothing is requested and null
			// is returned.
			if (cardList.size() > 0) {
				unbindRequest.addParams("bankcardId", cardList.get(0).getBankcardId());
				return request(unbindRequest);
			}
			break;
		case 260:
			return request(payMaintainRequest);
		case 259:
			return request(maintainRequest);
		}
		return null;
	}

	@Override
	public void onTaskFinish(int what, Object result) {
		super.onTaskFinish(what, result);
		ApiResponse response = new ApiResponse(result);
		// Failures are shown as toasts only for the list and unbind tasks. Non-OK replies to 259
		// and 260 are expected and are handled below.
		if (!response.isOk() && (what == 256 || what == 258)){
			ToastUtils.showMessage(response.getMessage());
		} else if (UserSession.isLoggedIn()) {
			if (what == 256) {
				BankCardBean bankCard = response.getBankCard();
				// The unbind button appears only when the server sets unBindState to 1.
				if (bankCard != null && bankCard.getUnBindState() == 1) {
					updateButton.setVisibility(View.VISIBLE);
				} else {
					updateButton.setVisibility(View.GONE);
				}
				if (bankCard != null && !TextUtils.isEmpty(bankCard.getRemark())) {
					bindInfoView.setVisibility(View.VISIBLE);
					bindInfoView.setText(bankCard.getRemark());
				} else {
					bindInfoView.setVisibility(View.GONE);
					bindInfoView.setText("");
				}
				// A non-empty card list hides the add button and returns early. Otherwise the list
				// is emptied and the add button is shown.
				if (bankCard != null && !CollectionUtil.isEmpty(bankCard.getBankCardList())) {
					addCardButton.setVisibility(View.GONE);
					cardList.clear();
					cardList.addAll(bankCard.getBankCardList());
					cardAdapter.notifyDataSetChanged();
					return;
				}
				cardList.clear();
				addCardButton.setVisibility(View.VISIBLE);
				cardAdapter.notifyDataSetChanged();
			} else if (what == 258) {
				cardList.clear();
				cardAdapter.notifyDataSetChanged();
				addCardButton.setVisibility(View.VISIBLE);
				updateButton.setVisibility(View.GONE);
				// After unbinding, the cached user's bank fields are cleared and saved, so the
				// stored session no longer holds the old card.
				if (UserSession.isLoggedIn()) {
					HApplication.getCurrentUser().setBankcardId("");
					HApplication.getCurrentUser().setBankcardNo("");
					HApplication.getCurrentUser().setBankName("");
					HApplication.getCurrentUser().setBankCode("");
					UserSession.saveUser(HApplication.getCurrentUser());
				}
			}
			
			// An OK 259 reply means a maintenance notice exists. It is shown as a dialog, and
			// pendingAction stays set, so nothing else runs until a later check comes back non-OK.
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
				switch (pendingAction) {
				case 1:
					pendingAction = 0;
					newTask(256);
					break;
				case 2:
					pendingAction = 0;
					newTask(258);
					break;
				}
			}
			
			
			
			
			if (response.isOk() && what == 260) {

				// operationBanks is a comma-separated list of bank codes; for example, "A,B"
				// splits into "A" and "B". If any entry equals the session's bank code, both
				// buttons are disabled and relabelled, and the maintenance panel is shown.
				String operationBanks = response.getString("operationBanks");
				String[]  bankCodes = operationBanks.split(",");
				
				for (String  bankCode: bankCodes) {
					if (bankCode.equals(UserSession.getBankCode())) {
						
						addCardButton.setEnabled(false);
						updateButton.setEnabled(false);
						addCardButton.setText("派派正与银行握手中");
						updateButton.setText("派派正与银行握手中");
						findViewById(R.id.contentsystemupdate).setVisibility(View.VISIBLE);
					}
				}
				
				// The panel text is filled whether or not the user's bank matched.
				messageTimeView.setText(formatTime(response.getString("operationStartTime")) + " 至 "+formatTime(response.getString("operationEndTime")));
				
				messageContentView.setText(response.getString("operationContent"));
				
				return;
			}
			
		}
	}
	
	/**
	 * Reads the value as epoch milliseconds and formats it in the device's default time zone; for
	 * example, "0" in a UTC+8 zone gives 1970-01-01 08:00 in the pattern's year, month and day
	 * form. A value that is not numeric throws NumberFormatException.
	 */
	private static String formatTime(String time){
		  SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		  long millis = Long.parseLong(time);
		return sdf.format(new Date(millis));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			// A successful bind on the add screen reruns the maintenance check with action 1,
			// which then reloads the list.
			case 513:
				if (data.getBooleanExtra("BindSuccess",
						false)) {
					newTask(259);
					pendingAction = 1;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
