/*
 * Binds a list of activity banners from NoticeItemBean items. Each row gets a title, an image
 * loaded through ImageDisplayHelper from the notice's image address, and a right-side badge picked
 * from the notice state. Before the data is bound, bindView sets the banner height from the image
 * view's current width so the row keeps a fixed shape.
 */
package com.sylaza.ixnovio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.app.ImageDisplayHelper;
import com.sylaza.ixnovio.beans.NoticeItemBean;
import com.ixnovio.library.adapter.ViewHolderAdapter;
import com.ixnovio.library.app.Logger;

import java.util.List;

public final class ActivityListAdapter<T> extends ViewHolderAdapter<T> {

	public ActivityListAdapter(Context context, List<T> list) {
		super(context, list);

	}

	@Override
	public final int getLayoutId() {
		return R.layout.layout_list_activities_item;
	}
	/**
	 * Height-to-width ratio of the banner. With 3/8, an 800-pixel-wide image gets 300 pixels plus
	 * the 30 added in bindView, so 330 in all.
	 */
	final float aspectRatio=(float) (3.0 / 8.0);
	@Override
	public final View bindView(int position, View convertView, ViewHolder holder) {

		ImageView iv_icon = (ImageView) holder.findView(convertView, R.id.iv_icon);
		ImageView iv_right_icon = (ImageView) holder.findView(convertView, R.id.iv_right_icon);
		TextView tv_title = (TextView) holder.findView(convertView, R.id.tv_title);
		
		

		// Banner height follows the image width once it has been laid out
		int mWidth = iv_icon.getWidth();
		// getWidth returns 0 until the view has been laid out. The first bind of a fresh row
		// therefore keeps the layout's own height, and only later binds of an already measured row
		// resize it.
		if (mWidth > 0) {
		ViewGroup.LayoutParams layoutParams = iv_icon.getLayoutParams();
		layoutParams.height = (int) (mWidth * aspectRatio + 30);
		Logger.info("广告栏高度", layoutParams.height + "");
		iv_icon.setLayoutParams(layoutParams);
		}

		NoticeItemBean bean = (NoticeItemBean) items.get(position);
		// Only state 1 gets the jinxingzhong badge; any other value, including unknown ones, gets
		// jieshu.
		if(bean.getNoticeState() != 1){
			iv_right_icon.setBackgroundResource(R.drawable.jieshu);
		}else{
			iv_right_icon.setBackgroundResource(R.drawable.jinxingzhong);
		}
		
		tv_title.setText(bean.getNoticeTitle());
		ImageDisplayHelper.display(iv_icon, bean.getNoticeImg());
		return convertView;
	}
}
