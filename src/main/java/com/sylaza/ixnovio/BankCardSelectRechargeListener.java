/*
 * When a card in the selection list is tapped, opens the recharge screen and passes the chosen
 * card's bind type, bank name, number, code and id as Intent extras.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;


final class BankCardSelectRechargeListener implements AdapterView.OnItemClickListener {

	final HUserBankCardSelectActivity activity;

    BankCardSelectRechargeListener(HUserBankCardSelectActivity bankcardselectactivity) {
    	this.activity = bankcardselectactivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tapped position indexes activity.cardList directly, so the displayed list must keep
        // the same order and size as cardList or another card's details are sent.
        Intent intent = new Intent(activity.context, HTraderRechargeActivity.class);
        intent.putExtra("PayType", activity.cardList.get(position).getBankcardBindType());
        intent.putExtra("bankName", activity.cardList.get(position).getBankName());
        intent.putExtra("bankNo", activity.cardList.get(position).getBankcardNo());
        intent.putExtra("bankCode", activity.cardList.get(position).getBankCode());
        intent.putExtra("bankCardId", activity.cardList.get(position).getBankcardId());
        intent.putExtra("bankadd", "");
        activity.context.startActivity(intent);
    }
}
