/*
 * List view that lays out at the full height of its content instead of scrolling, for use inside
 * another scrolling parent.
 */
package com.sylaza.ixnovio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class HListView extends ListView {

    public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HListView(Context context) {
		super(context);
	}

	public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is 2^30 - 1, the largest size a MeasureSpec can carry because its
        // top two bits hold the mode; with AT_MOST the list measures every row.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
