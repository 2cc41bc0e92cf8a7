/*
 * A ScrollView that, on each scroll change, sorts the position into three cases: the bottom of its
 * first child has been reached, the view is at the top, or it is somewhere between. It also keeps
 * a reference height for comparing scroll distances. The child and that height are captured only
 * when a listener is set, so setOnBorderListener needs the child already added and measured.
 */
package com.ixnovio.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class BorderScrollView extends ScrollView{

	/**
	 * ScrollView监听消息的回调接口
	 *
	 */
	public interface OnBorderListener {
	}

	private OnBorderListener listener;
	private View contentView;
	/**
	 * Integer.MIN_VALUE marks that no reference height has been captured yet; setContrastHeight
	 * can replace the value at any time.
	 */
	private float contrastHeight = Integer.MIN_VALUE;

	public BorderScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BorderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BorderScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Bottom case example: a child measured at 1000 px, a view 400 px tall and scrollY 600
		// satisfy 1000 <= 600 + 400.
		if(contentView != null && contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
			if(listener != null) {
			}
		} else if(getScrollY() == 0) {
			if(listener != null) {
			}
		} else {
			if(contentView != null && listener != null) {
				getScrollY();
			}
		}

	}

	public void setOnBorderListener(OnBorderListener listener) {
		this.listener = listener;
		// The child is taken only once, on the first non-null listener while a child exists;
		// setting a listener again does not refresh it.
		if(listener != null && contentView == null && getChildCount() > 0) {
			contentView = this.getChildAt(0);
			if(Integer.MIN_VALUE == contrastHeight) {
				contrastHeight = contentView.getMeasuredHeight();
			}
		}
	}

	/**
	 * 返回比较滑动距离的原高度
	 * @return
	 */
	public float getContrastHeight() {
		return contrastHeight;
	}

	/**
	 * 设置比较滑动距离时的原高度
	 * @param contrastHeight
	 */
	public void setContrastHeight(float contrastHeight) {
		this.contrastHeight = contrastHeight;
	}
}
