/*
 * A TextView whose measured height can be forced to a fixed multiple of its width; with no
 * positive ratio it measures like a normal TextView.
 */
package com.ixnovio.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DynamicHeightTextView extends TextView {
	private double heightRatio;

	public DynamicHeightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public DynamicHeightTextView(Context context) {
        super(context);
    }

    /**
	 * set a ratio for this view's height
	 * @param ratio height/width
	 */
	public void setHeightRatio(double ratio) {
		if (ratio != heightRatio) {
			heightRatio = ratio;
			requestLayout();
		}
	}
	
	/**
     * @return
     * height/width
     */
    public double getHeightRatio() {
        return heightRatio;
    }
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (heightRatio > 0.0) {
			int newWidth = MeasureSpec.getSize(widthMeasureSpec);
			// Example: width 200 and ratio 1.5 give height 300. The height spec and the amount of
			// text do not affect the result.
			int newHeight = (int) (newWidth * heightRatio);
			setMeasuredDimension(newWidth, newHeight);
		}
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
