/*
 * Binds a list of notices from NoticeItemBean with title, content and creation time, and marks
 * each as read or unread by an icon level and by text colours. A read state of 1 counts as read,
 * and every other value is drawn as unread.
 */
package com.sylaza.ixnovio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.beans.NoticeItemBean;
import com.ixnovio.library.adapter.ViewHolderAdapter;
import com.ixnovio.library.util.ResourceUtil;

import java.util.List;

public final class NoticeAdapter<T> extends ViewHolderAdapter<T> {

    public NoticeAdapter(Context context, List<T> list) {
        super(context, list);

    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_list_notice_item;
    }

    @Override
    public final View bindView(int position, View convertView, ViewHolder holder) {

        ImageView iv_notice_state = (ImageView) holder.findView(convertView, R.id.iv_notice_state);
        TextView tv_title = (TextView) holder.findView(convertView, R.id.tv_title);
        TextView tv_time = (TextView) holder.findView(convertView, R.id.tv_time);
        TextView tv_desc = (TextView) holder.findView(convertView, R.id.tv_desc);


        NoticeItemBean bean = (NoticeItemBean) items.get(position);
        boolean read = bean.getNoticeReadState() == 1;

        // The raw state becomes the image level, so the icon drawable picks its look from that
        // number rather than from the read flag above. A state other than 0 or 1 reaches the
        // drawable unchanged.
        iv_notice_state.setImageLevel(bean.getNoticeReadState());

        // Read notices get dark, dark_gray3 and dark_gray4 for title, content and time; unread
        // ones get black, black and dark_gray2. All three colours are set on every bind, so a
        // recycled row never keeps the other state's colours.
        tv_title.setTextColor(read ? ResourceUtil.getColor(context, R.color.dark) : ResourceUtil.getColor(context, R.color.black));
        tv_desc.setTextColor(read ? ResourceUtil.getColor(context, R.color.dark_gray3) : ResourceUtil.getColor(context, R.color.black));
        tv_time.setTextColor(read ? ResourceUtil.getColor(context, R.color.dark_gray4) : ResourceUtil.getColor(context, R.color.dark_gray2));


        tv_title.setText(bean.getNoticeTitle());
        tv_desc.setText(bean.getNoticeContent());
        tv_time.setText(bean.getCreateTime());

        return convertView;
    }
}
