/*
 * Binds a list of purchase records for a product from ProductRecordItemBean, showing each buyer's
 * nickname, amount and creation time exactly as the bean supplies them. bindView finds the three
 * text views by id in the recycled row and overwrites all of them, so nothing from an earlier row
 * remains.
 */
package com.sylaza.ixnovio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.beans.ProductRecordItemBean;
import com.ixnovio.library.adapter.ViewHolderAdapter;

import java.util.List;

public final class ProductRecordAdapter<T> extends ViewHolderAdapter<T> {

    public ProductRecordAdapter(Context context, List<T> list) {
        super(context, list);

    }


    @Override
    public final int getLayoutId() {
        return R.layout.layout_list_productrecord_item;
    }

    @Override
    public final View bindView(int position, View convertView, ViewHolder holder) {

        TextView tv_nickname = (TextView) holder.findView(convertView, R.id.tv_nickname);
        TextView tv_time = (TextView) holder.findView(convertView, R.id.tv_time);
        TextView tv_amount = (TextView) holder.findView(convertView, R.id.tv_amount);

        // Items must be ProductRecordItemBean; any other element type throws ClassCastException.
        ProductRecordItemBean b = (ProductRecordItemBean) items.get(position);
        tv_nickname.setText(b.getUserNickname());
        tv_amount.setText(b.getAmount());
        tv_time.setText(b.getCreateTime());

        return convertView;
    }
}
