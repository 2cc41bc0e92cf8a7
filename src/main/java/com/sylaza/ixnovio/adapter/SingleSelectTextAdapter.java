/*
 * Shows plain String items in a single-select list. setSelectedPosition stores the chosen position
 * and calls notifyDataSetChanged, so every visible row rebinds and updates its background.
 */
package com.sylaza.ixnovio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylaza.ixnovio.R;
import com.ixnovio.library.adapter.ViewHolderAdapter;

import java.util.List;

public final class SingleSelectTextAdapter<T> extends ViewHolderAdapter<T> {

	private int selectedPosition = 0;

	public SingleSelectTextAdapter(Context context, List<T> list) {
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
		// Row 0 is never highlighted because the test also requires a non-zero position, so the
		// starting value 0 leaves every row transparent. Selecting 3 turns only row 3 light gray.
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
