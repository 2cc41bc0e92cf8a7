/*
 * Tap handler for the withdrawal card list. It reads the tapped entry of activity.withdrawalCards
 * and starts the first withdrawal screen with that card's details as Intent extras.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;


final class BankCardSelectWithdrawalListener implements AdapterView.OnItemClickListener {

	final HUserBankCardSelectWithdrawalActivity activity;

	BankCardSelectWithdrawalListener(HUserBankCardSelectWithdrawalActivity bankcardselectwithdrawalactivity) {
		this.activity = bankcardselectwithdrawalactivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int position,
			long id) {
		Intent intent = new Intent(activity.context, HTraderWithdrawal1Activity.class);
		intent.putExtra("PayType", activity.withdrawalCards.get(position).getBankcardBindType());
		intent.putExtra("bankName", activity.withdrawalCards.get(position).getBankName());
		intent.putExtra("bankNo", activity.withdrawalCards.get(position).getBankCardNo());
		// The card id and the encashable amount are joined with "" so they travel as String
		// extras, and the receiving screen must read them as strings, not numbers.
		intent.putExtra("bankId", activity.withdrawalCards.get(position).getBankCardId() + "");
		intent.putExtra("bankCode", activity.withdrawalCards.get(position).getBankCode());
		intent.putExtra("bankenchTimes", activity.withdrawalCards.get(position).getEncashTimes());
		intent.putExtra("EncashableAmount", activity.withdrawalCards.get(position).getEncashableAmount() + "");
		activity.context.startActivity(intent);
	}
}
