/*
 * Shows product names in a single-select list and highlights the row whose position was last
 * passed to setSelectedPosition. That method stores the position and calls notifyDataSetChanged,
 * so the visible rows rebind with the new highlight.
 */
package com.sylaza.ixnovio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.beans.ProductItemBean;
import com.ixnovio.library.adapter.ViewHolderAdapter;

import java.util.List;

public final class ProductSelectAdapter<T> extends ViewHolderAdapter<T> {

	private int selectedPosition = 0;

	public ProductSelectAdapter(Context context, List<T> list) {
		super(context, list);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.layout_list_normal_item;
	}

	@Override
	public final View bindView(int position, View convertView, ViewHolder holder) {

		TextView tv_name = (TextView) holder.findView(convertView, R.id.tv_name);
		tv_name.setText(((ProductItemBean) items.get(position)).getProductName());
		// The highlight needs the position to match and to be non-zero, so row 0 is never
		// highlighted and the initial value 0 shows nothing as selected. For example, after
		// setSelectedPosition(2) only row 2 turns light gray.
		if (selectedPosition == position && selectedPosition != 0) {

			tv_name.setBackgroundColor(context.getResources().getColor(
					R.color.light_gray));
		} else {

			tv_name.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
		}

		return convertView;
	}

	public final void setSelectedPosition(int position) {
		selectedPosition = position;

		notifyDataSetChanged();
	}

}
