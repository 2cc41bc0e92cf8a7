/*
 * Binds a list of the user's bank cards, with each row showing the bank name, the card number and
 * a bind-state label from BankCardItemBean. The constructor casts the passed Context to
 * BaseActivity, so the adapter can only be created from such an activity; any other Context throws
 * ClassCastException.
 */
package com.sylaza.ixnovio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylaza.ixnovio.BaseActivity;
import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.beans.BankCardItemBean;
import com.ixnovio.library.adapter.ViewHolderAdapter;

import java.util.HashMap;
import java.util.List;

public final class BankCardAdapter<T> extends ViewHolderAdapter<T> {
    private final HashMap<String, String> cache = new HashMap<String, String>();

    public BankCardAdapter(Context context, List<T> list) {
        super(context, list);
        activity = (BaseActivity) context;
    }

    private BaseActivity activity;

    @Override
    public final int getLayoutId() {
        return R.layout.layout_list_bankcard_item;
    }

    @Override
    public final View bindView(int position, View convertView, ViewHolder holder) {
        TextView tv_bankname = (TextView) holder.findView(convertView, R.id.tv_bankname);
        TextView tv_bankcardno = (TextView) holder.findView(convertView, R.id.tv_bankcardno);
        TextView tv_bank_bindstate = (TextView) holder.findView(convertView, R.id.tv_bank_bindstate);

        BankCardItemBean bankCardItemBean = (BankCardItemBean) items.get(position);
        tv_bankname.setText(bankCardItemBean.getBankName());
        tv_bankcardno.setText(bankCardItemBean.getBankcardNo());
        // Bind state 1 shows the in-progress label and state 3 the failure label. Every other
        // state gets empty text, so a recycled row never keeps an earlier card's label.
        if (bankCardItemBean.getBankcardBindState() == 1) {

            tv_bank_bindstate.setText("认证中");
        } else if (bankCardItemBean.getBankcardBindState() == 3) {

            tv_bank_bindstate.setText("认证失败");
        } else {
            tv_bank_bindstate.setText("");
        }

        return convertView;
    }

}
