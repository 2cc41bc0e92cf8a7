/*
 * Lists province or city names from ProvinceCityItemBean in a single list. It starts in province
 * mode, where each row also shows an arrow, and switchToCity moves it to city mode for good,
 * hiding the arrow and reading the city name instead.
 */
package com.sylaza.ixnovio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.beans.ProvinceCityItemBean;
import com.ixnovio.library.adapter.ViewHolderAdapter;

import java.util.List;

public final class ProvinceCityAdapter<T> extends ViewHolderAdapter<T> {

	public ProvinceCityAdapter(Context context, List<T> list) {
		super(context, list);

	}
	
	private boolean showProvince = true;

	@Override
	public final int getLayoutId() {
		return R.layout.layout_list_province_city;
	}

	@Override
	public final View bindView(int position, View convertView, ViewHolder holder) {

		TextView tv_name = (TextView) holder.findView(convertView, R.id.tv_name);
		
		ImageView iv_arrow = (ImageView) holder.findView(convertView, R.id.iv_arrow);
		iv_arrow.setVisibility(showProvince ? View.VISIBLE : View.GONE);
		
		ProvinceCityItemBean b = (ProvinceCityItemBean) items.get(position);
		
		tv_name.setText(showProvince ? b.getProvinceName() : b.getCityName());

		return convertView;
	}
	
	public final void switchToCity() {
		// This only flips the flag. Rows already on screen keep their province text until the list
		// is rebound, for example by notifyDataSetChanged or new data, and nothing here switches
		// back.
		showProvince = false;
	}
}
