package com.ixnovio.library.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 使用{@link ViewHolder}结构的列表适配器
 * 需要实现的方法有：{@link #getLayoutId()}layout布局文件id，
 * 还有{@link #getView(int, View, CommonAdapter.ViewHolder)}绑定数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mList;

	public CommonAdapter(Context context, List<T> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
			viewHolder = new ViewHolder();
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		return getView(position, view, viewHolder);
	}

	public abstract int getLayoutId();

	public abstract View getView(int position, View convertView, ViewHolder holder);

	/** 使用SparseArray优化 */
	public class ViewHolder {
		private final SparseArray<View> views = new SparseArray<View>();

		/** 根据ID检索view */
		@SuppressWarnings("unchecked")
		public <E extends View> E findView(View contentView, int id) {
			View view = views.get(id);
			if (view == null) {
				view = contentView.findViewById(id);
				views.put(id, view);
			}
			return (E) view;
		}
	}
}
