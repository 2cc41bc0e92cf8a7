/*
 * Shows String items in a list where one chosen row is highlighted. setSelectedPosition records
 * the choice and calls notifyDataSetChanged, so visible rows redraw their backgrounds.
 */
package com.sylaza.ixnovio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylaza.ixnovio.R;
import com.ixnovio.library.adapter.ViewHolderAdapter;

import java.util.List;

public final class TextSelectAdapter<T> extends ViewHolderAdapter<T> {

	private int selectedPosition = 0;

	public TextSelectAdapter(Context context, List<T> list) {
		super(context, list);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.layout_list_normal_item;
	}

	@Override
	public final View bindView(int position, View convertView, ViewHolder holder) {

		TextView tv_name = (TextView) holder.findView(convertView, R.id.tv_name);
		tv_name.setText((String) items.get(position));
		// Both branches set a colour so recycled rows lose an old highlight. Position 0 can never
		// be highlighted, and with the default of 0 every row stays transparent; after
		// setSelectedPosition(1) only row 1 is light gray.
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
