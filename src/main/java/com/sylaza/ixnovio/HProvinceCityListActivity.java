/*
 * The second step of a province-and-city picker. It lists the cities of the province passed in the
 * "Province" extra and, on a tap, sends that province and the chosen city to
 * HTraderWithdrawal1Activity. initData fills cities from the extra, or finishes at once when the
 * extra is missing or has no cities.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylaza.ixnovio.adapter.ProvinceCityAdapter;
import com.sylaza.ixnovio.beans.ProvinceCityItemBean;
import com.ixnovio.library.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class HProvinceCityListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private final List<ProvinceCityItemBean> cities = new ArrayList<ProvinceCityItemBean>();
	private ListView listView;
	private ProvinceCityAdapter<ProvinceCityItemBean> adapter;
	private ProvinceCityItemBean province;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_province_city_list);
		setHTitle("选择发卡城市");
	}

	@Override
	protected void initView() {
		listView = getViewById(R.id.ptr_list);
		listView.setOnItemClickListener(this);
		adapter = new ProvinceCityAdapter<ProvinceCityItemBean>(this, cities);
		// The adapter shares its class with the province list and is switched to city mode for
		// this screen.
		adapter.switchToCity();
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		province = (ProvinceCityItemBean) getIntent().getSerializableExtra("Province");
		if (province == null || CollectionUtil.isEmpty(province.getCityList())) {
			finish();
			return;
		}
		cities.clear();
		cities.addAll(province.getCityList());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, HTraderWithdrawal1Activity.class);
		// If the withdrawal activity is already in the back stack, CLEAR_TOP removes the picker
		// screens above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("Province", province);
		intent.putExtra("City", cities.get(position));
		startActivity(intent);

		// This activity is also finished, so the picker is gone once the intent is sent.
		finish();
	}
}
