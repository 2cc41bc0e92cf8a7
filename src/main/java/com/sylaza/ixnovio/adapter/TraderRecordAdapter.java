/*
 * Binds a list of account transactions from TraderItemBean. Each row shows a title chosen by
 * service type, the record's order id, time and state text, and a signed, coloured amount. Service
 * types 1 to 6 map to fixed titles, except type 2, which uses the product name; any other type
 * shows an empty title.
 */
package com.sylaza.ixnovio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.beans.TraderItemBean;
import com.ixnovio.library.adapter.ViewHolderAdapter;
import com.ixnovio.library.util.ResourceUtil;

import java.util.List;

public final class TraderRecordAdapter<T> extends ViewHolderAdapter<T> {

    public TraderRecordAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_list_investment_item;
    }

    @Override
    public final View bindView(int position, View convertView, ViewHolder holder) {

        TextView tv_title = (TextView) holder.findView(convertView, R.id.tv_title);
        TextView tv_num = (TextView) holder.findView(convertView, R.id.tv_num);
        TextView tv_time = (TextView) holder.findView(convertView, R.id.tv_time);
        TextView tv_amount = (TextView) holder.findView(convertView, R.id.tv_amount);
        TextView tv_OrderState = (TextView) holder.findView(convertView, R.id.tv_OrderState);

        TraderItemBean b = (TraderItemBean) items.get(position);
        if (b.getAccRecordServiceType() == 1) {
            tv_title.setText("充值");
        } else if (b.getAccRecordServiceType() == 2) {

            // Type 2 falls back to empty text when the product name is null or empty, so a
            // recycled row never keeps an earlier title.
            tv_title.setText(TextUtils.isEmpty(b.getProductName()) ? "" : b.getProductName());
        } else if (b.getAccRecordServiceType() == 3) {
            tv_title.setText("提现");
        } else if (b.getAccRecordServiceType() == 4) {
            tv_title.setText("产品流标");
        } else if (b.getAccRecordServiceType() == 5) {
            tv_title.setText("产品到期还款");
        } else if (b.getAccRecordServiceType() == 6) {
            tv_title.setText("提现退回");
        } else {
            tv_title.setText("");
        }

        tv_num.setText(b.getAccRecordOrderId());
        // Record type 1 counts as money in and gets "+" with app_color_org, so an amount of "100"
        // shows as "+100". Every other record type gets "-" and green. The sign is prepended to
        // the amount text as given.
        tv_amount.setText((b.getAccRecordType() == 1 ? "+" : "-") + b.getAccRecordAmount());
        tv_amount.setTextColor(b.getAccRecordType() == 1 ? ResourceUtil.getColor(this.context, R.color.app_color_org)
                : ResourceUtil.getColor(this.context, R.color.green));
        tv_time.setText(b.getAccRecordTime());
        tv_OrderState.setText(b.getRecordStateDesc());

        return convertView;
    }
}
