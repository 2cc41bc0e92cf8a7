/*
 * Binds a list of the user's investment orders from CPOrderItemBean, copying the product name,
 * order id, order time and amount straight into four text views. Nothing is formatted here, so any
 * formatting of time or amount must already be present in the bean's values. Every row sets all
 * four fields, so recycled rows carry nothing over.
 */
package com.sylaza.ixnovio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.beans.CPOrderItemBean;
import com.ixnovio.library.adapter.ViewHolderAdapter;

import java.util.List;

public final class InvestmentRecordAdapter<T> extends ViewHolderAdapter<T> {

    public InvestmentRecordAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_list_investment_mytz_item;
    }

    @Override
    public final View bindView(int position, View convertView, ViewHolder holder) {

        TextView tv_title = (TextView) holder.findView(convertView, R.id.tv_title);
        TextView tv_num = (TextView) holder.findView(convertView, R.id.tv_num);
        TextView tv_time = (TextView) holder.findView(convertView, R.id.tv_time);
        TextView tv_amount = (TextView) holder.findView(convertView, R.id.tv_amount);
        // Items must be CPOrderItemBean; any other element type throws ClassCastException here.
        CPOrderItemBean b = (CPOrderItemBean) items.get(position);
        tv_title.setText(b.getProductName());
        tv_num.setText(b.getProductOrderId());
        tv_time.setText(b.getProductOrderTime());
        tv_amount.setText(b.getProductOrderAmount());
        return convertView;
    }
}
