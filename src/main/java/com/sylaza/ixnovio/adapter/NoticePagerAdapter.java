/*
 * Pages a list of notices in a ViewPager. Each page inflates one image layout, loads the notice
 * image through ImageDisplayHelper, attaches a NoticeClickListener and adds itself to the
 * container. The inflated view is itself the page key, so isViewFromObject matches it by equals
 * and destroyItem removes that same view. The list reference is kept as passed, so its size read
 * by getCount must match the pages the pager expects.
 */
package com.sylaza.ixnovio.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.app.ImageDisplayHelper;
import com.sylaza.ixnovio.beans.NoticeItemBean;

import java.util.List;

public final class NoticePagerAdapter extends PagerAdapter {
    private List<NoticeItemBean> notices;
    /**
     * Package-visible so NoticeClickListener can start activities with it.
     */
    Context context;

    public NoticePagerAdapter(Context context, List<NoticeItemBean> notices) {
        this.context = context;
        this.notices = notices;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent, so the layout root's own layout params are not applied; the
        // view is attached by container.addView below.
        View image = LayoutInflater.from(context).inflate(R.layout.layout_page_notice_item, null);
        ImageView imgImage = (ImageView) image.findViewById(R.id.iv_image);
        NoticeItemBean item = notices.get(position);
        ImageDisplayHelper.display(imgImage, item.getNoticeImg());
        imgImage.setOnClickListener(new NoticeClickListener(this, item));
        container.addView(image);
        return image;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public int getItemPosition(Object object) {
        // The default returns POSITION_UNCHANGED, so pages already built are not rebuilt by
        // notifyDataSetChanged.
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
