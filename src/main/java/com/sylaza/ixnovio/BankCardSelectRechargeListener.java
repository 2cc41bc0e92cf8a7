package com.sylaza.ixnovio;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;


/**
 * Opens recharge for the tapped card; index is the list position, so cardList must match the
 * adapter order. The bank address is passed empty.
 */
final class BankCardSelectRechargeListener implements AdapterView.OnItemClickListener {

	final HUserBankCardSelectActivity activity;

    BankCardSelectRechargeListener(HUserBankCardSelectActivity bankcardselectactivity) {
    	this.activity = bankcardselectactivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int index, long position) {
        Intent intent = new Intent(activity.context, HTraderRechargeActivity.class);
        intent.putExtra("PayType", activity.cardList.get(index).getBankcardBindType());
        intent.putExtra("bankName", activity.cardList.get(index).getBankName());
        intent.putExtra("bankNo", activity.cardList.get(index).getBankcardNo());
        intent.putExtra("bankCode", activity.cardList.get(index).getBankCode());
        intent.putExtra("bankCardId", activity.cardList.get(index).getBankcardId());
        intent.putExtra("bankadd", "");
        activity.context.startActivity(intent);
    }
}
