/*
 * Adds row recycling on top of the list adapter. getView inflates the subclass layout only when no
 * recycled view is offered, and attaches a fresh ViewHolder as that view's tag. Otherwise it
 * reuses the offered view and its holder. bindView then fills the row, and whatever it returns is
 * the view the list shows.
 */
package com.ixnovio.library.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 使用{@link ViewHolder}结构的适配器抽象类
 * 需要实现的方法有：{@link #getLayoutId()}layout布局文件id，
 * 还有{@link #bindView(int position, View convertView, com.ixnovio.library.adapter.ViewHolderAdapter.ViewHolder holder)}绑定数据
 */
public abstract class ViewHolderAdapter<T> extends BaseListAdapter<T> {

	public ViewHolderAdapter(Context context, List<T> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(getLayoutId(), null);
			viewHolder = new ViewHolder();
			view.setTag(viewHolder);
		} else {
			view = convertView;
			// Recycled views are assumed to come from this adapter, because their tag is cast to
			// ViewHolder.
			viewHolder = (ViewHolder) view.getTag();
		}
		
		return bindView(position, view, viewHolder);
	}
	
	public abstract int getLayoutId();
	
	public abstract View bindView(int position, View convertView, ViewHolder viewHolder);
	
	/** 使用SparseArray优化 */
	public final class ViewHolder {
		private SparseArray<View> views;
		protected ViewHolder() {
			views = new SparseArray<View>();
		}
		/** 根据ID检索view */
		@SuppressWarnings("unchecked")
		public final <E extends View> E findView(View contentView, int id) {
			// Each row caches its lookups by id, so findViewById runs once per id. A null result
			// is stored as null, which reads back as a miss, so it is searched again on the next
			// call.
			View view = views.get(id);
			if (view == null) {
				view = contentView.findViewById(id);
				views.put(id, view);
			}
			return (E) view;
		}
	}
}
