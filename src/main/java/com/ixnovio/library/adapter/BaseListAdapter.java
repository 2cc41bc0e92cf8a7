/*
 * Adapter over a caller-supplied list. The count and the items are read straight from that list,
 * and each item's id is its position. The base getView returns null, so a subclass has to override
 * it to show rows.
 */
package com.ixnovio.library.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 适配器基类
 * 构造函数需要传值，参数分别为上下文和数据，返回类型可以为ListView的Adapter，或者GridView的Adapter
 * 可以复写<code>getView(int position, View convertView, ViewGroup parent)</code>
 * 或者使用其他相应的子类
 */
public class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	/**
	 * Stored by reference, not copied. getCount and getItem read it on every call, so a null list
	 * makes both throw.
	 */
	protected List<T> items;

	public BaseListAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
