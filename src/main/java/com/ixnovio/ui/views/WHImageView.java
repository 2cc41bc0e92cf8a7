/*
 * An ImageView that always measures as a square whose side is the width spec's size, ignoring the
 * height spec and the image's own size.
 */
package com.ixnovio.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WHImageView extends ImageView {

	public WHImageView(Context context) {
		super(context);
	}

	public WHImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WHImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A width spec of 240 gives a 240x240 view even under an exact height spec.
		int size = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(size, size);
	}
}
