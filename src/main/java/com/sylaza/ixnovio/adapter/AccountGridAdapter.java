/*
 * Fills a grid of account entries in which each cell shows a text label from the list and an icon
 * chosen only by the cell's position. The items must therefore be Strings, and the icon order
 * stays fixed whatever the labels say.
 */
package com.sylaza.ixnovio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylaza.ixnovio.R;
import com.ixnovio.library.adapter.ViewHolderAdapter;

import java.util.List;

public final class AccountGridAdapter<T> extends ViewHolderAdapter<T> {
	public AccountGridAdapter(Context context, List<T> list) {
		super(context, list);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.layout_grid_account_item;
	}

	@Override
	public final View bindView(int position, View convertView, ViewHolder holder) {

		ImageView iv_icon = (ImageView) holder.findView(convertView, R.id.iv_icon);
		TextView tv_name = (TextView) holder.findView(convertView, R.id.tv_name);

		// Positions 0 to 3 each get their own icon, and every later position shares the last one.
		// For example, a six-item list shows the integral icon at both position 4 and position 5.
		if (position == 0) {

			iv_icon.setImageResource(R.drawable.ic_acc_cz);
		} else if (position == 1) {

			iv_icon.setImageResource(R.drawable.ic_acc_tx);
		} else if (position == 2) {

			iv_icon.setImageResource(R.drawable.ic_acc_tz);
		} else if (position == 3) {

			iv_icon.setImageResource(R.drawable.bill);
		} else {
			iv_icon.setImageResource(R.drawable.integral);

		}
		// The label cast fails with ClassCastException if the list holds anything other than
		// Strings.
		tv_name.setText((String) items.get(position));

		return convertView;
	}
}
