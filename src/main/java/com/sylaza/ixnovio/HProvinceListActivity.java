/*
 * The first step of the picker. A background task started in onCreate reads the ProvinceCity.db
 * asset, parses it as an ApiResponse whose body is a ProvincePageBean, and returns its province
 * list. onTaskFinish adds that list on the main thread to a static list the adapter reads. Tapping
 * a province opens HProvinceCityListActivity with it.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylaza.ixnovio.adapter.ProvinceCityAdapter;
import com.sylaza.ixnovio.beans.ProvinceCityItemBean;
import com.sylaza.ixnovio.beans.pagebean.ProvincePageBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.ixnovio.library.json.JsonUtil;
import com.ixnovio.library.util.CollectionUtil;
import com.ixnovio.library.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class HProvinceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * This list is static, so it outlives the activity; once filled, later instances skip parsing
	 * and show it at once.
	 */
	private static final List<ProvinceCityItemBean> provinces = new ArrayList<ProvinceCityItemBean>();
	private ListView listView;
	private ProvinceCityAdapter<ProvinceCityItemBean> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_province_city_list);
		setHTitle("选择发卡城市");

		newTask(256);
	}

	@Override
	protected void initView() {
		listView = getViewById(R.id.ptr_list);
		listView.setOnItemClickListener(this);
		adapter = new ProvinceCityAdapter<ProvinceCityItemBean>(this, provinces);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, HProvinceCityListActivity.class);
		intent.putExtra("Province", provinces.get(position));
		startActivity(intent);
	}

	@Override
	public Object onTaskLoading(int taskCode) {
		String assetText = ResourceUtil.readAssetFile(this, "ProvinceCity.db");
		// The asset is read on every run, but it is parsed only while provinces is empty and the
		// text is non-empty.
		if (CollectionUtil.isEmpty(provinces) && !TextUtils.isEmpty(assetText)) {
			ApiResponse response = new ApiResponse(assetText);
			if (response.isOk()) {
				String json = String.valueOf(response.getBody());
				ProvincePageBean page = JsonUtil.fromJson(json, ProvincePageBean.class);
				if (page != null && !CollectionUtil.isEmpty(page.getProvinceList())) {
					return page.getProvinceList();
				}
			}
		}

		// Any other case falls back to the base result, which onTaskFinish ignores unless it is a
		// List.
		return super.onTaskLoading(taskCode);
	}

	@Override
	public void onTaskFinish(int taskCode, Object result) {
		super.onTaskFinish(taskCode, result);
		// The parsed provinces join the list the list view reads here, on the main thread.
		if (result instanceof List && CollectionUtil.isEmpty(provinces)) {
			provinces.addAll((List<ProvinceCityItemBean>) result);
		}
		// This runs even when nothing was added, so a reopened screen shows the static list that
		// is already filled.
		adapter.notifyDataSetChanged();
	}

}
