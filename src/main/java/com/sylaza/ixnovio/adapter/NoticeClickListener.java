/*
 * Opens a tapped notice in HWebActivity with sharing enabled, passing the notice URL, a fixed
 * title string and share extras. The context comes from the owning pager adapter's package-visible
 * field.
 */
package com.sylaza.ixnovio.adapter;

import android.content.Intent;
import android.view.View;

import com.sylaza.ixnovio.HWebActivity;
import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.beans.NoticeItemBean;
import com.ixnovio.library.util.ResourceUtil;

final class NoticeClickListener implements View.OnClickListener {
    final NoticePagerAdapter pagerAdapter;
	private final NoticeItemBean item;

	NoticeClickListener(NoticePagerAdapter pagerAdapter, NoticeItemBean item) {
		this.pagerAdapter=pagerAdapter;
        this.item = item;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(pagerAdapter.context, HWebActivity.class);
		intent.putExtra("showShare", true);
		intent.putExtra("url", item.getNoticeUrl());
		intent.putExtra("title",
				ResourceUtil.getString(pagerAdapter.context, R.string.text_act_info));
		// The notice title serves as both the share title and the share content.
		intent.putExtra("shareTitle", item.getNoticeTitle());
		intent.putExtra("shareImage", item.getNoticeImg());
		intent.putExtra("shareContent", item.getNoticeTitle());
		pagerAdapter.context.startActivity(intent);
	}
}
