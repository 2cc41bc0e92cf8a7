/*
 * Binds a list of banks from BankItemBean. Each row shows the name, the limit text from getXiane
 * as given, and an icon whose drawable resource id comes from the bean itself, so the adapter
 * holds no bank-to-icon mapping of its own.
 */
package com.sylaza.ixnovio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.beans.BankItemBean;
import com.ixnovio.library.adapter.ViewHolderAdapter;

import java.util.List;

public final class BankListAdapter<T> extends ViewHolderAdapter<T> {

	public BankListAdapter(Context context, List<T> list) {
		super(context, list);

	}

	@Override
	public final int getLayoutId() {
		return R.layout.layout_list_bank_item;
	}

	@Override
	public final View bindView(int position, View convertView, ViewHolder holder) {

		ImageView iv_bank_icon = (ImageView) holder.findView(convertView, R.id.iv_bank_icon);
		TextView bank_name = (TextView) holder.findView(convertView, R.id.tv_bank_name);
		TextView bank_xe = (TextView) holder.findView(convertView, R.id.tv_bank_xe);
		BankItemBean bankItemBean = (BankItemBean) items.get(position);

		bank_name.setText(bankItemBean.getName());
		bank_xe.setText(bankItemBean.getXiane());
		// Because the icon id comes from the bean, adding a bank needs no change in this adapter.
		iv_bank_icon.setImageResource(bankItemBean.getResourceId());

		return convertView;
	}
}
