package com.sylaza.ixnovio;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sylaza.ixnovio.beans.BankDrawBean;

/**
 * Opens withdrawal for the tapped card, passing its details; card id and encashable amount go as
 * strings. The list index comes from the third parameter, so withdrawalCards must match adapter
 * order.
 */
final class BankCardSelectWithdrawalListener implements AdapterView.OnItemClickListener {

	final HUserBankCardSelectWithdrawalActivity activity;

	BankCardSelectWithdrawalListener(HUserBankCardSelectWithdrawalActivity bankcardselectwithdrawalactivity) {
		this.activity = bankcardselectwithdrawalactivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int bankid,
			long position) {
		Intent intent = new Intent(activity.context, HTraderWithdrawal1Activity.class);
		intent.putExtra("PayType", ((BankDrawBean)activity.withdrawalCards.get((int) bankid)).getBankcardBindType());
		intent.putExtra("bankName", ((BankDrawBean)activity.withdrawalCards.get((int) bankid)).getBankName());
		intent.putExtra("bankNo", ((BankDrawBean)activity.withdrawalCards.get((int) bankid)).getBankCardNo());
		intent.putExtra("bankId", ((BankDrawBean)activity.withdrawalCards.get((int) bankid)).getBankCardId() + "");
		intent.putExtra("bankCode", ((BankDrawBean)activity.withdrawalCards.get((int) bankid)).getBankCode());
		intent.putExtra("bankenchTimes", ((BankDrawBean)activity.withdrawalCards.get((int) bankid)).getEncashTimes());
		intent.putExtra("EncashableAmount", ((BankDrawBean)activity.withdrawalCards.get((int) bankid)).getEncashableAmount() + "");
		activity.context.startActivity(intent);
	}
}
