/*
 * An ImageView whose height can be tied to its width by a ratio, and which covers itself with a
 * translucent black overlay while pressed. A positive ratio skips ImageView measurement entirely;
 * zero or a negative ratio falls back to normal measuring.
 */
package com.ixnovio.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DynamicHeightImageView extends ImageView {
	/**
	 * Height divided by width. The default 0 means normal measurement.
	 */
	private double heightRatio;

    private final Paint overlayPaint = new Paint();
	public DynamicHeightImageView(Context context) {
		super(context);
        initPaint();
	}

	public DynamicHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initPaint();
	}


    private void initPaint(){
        this.overlayPaint.setStyle(Paint.Style.FILL);
        this.overlayPaint.setAntiAlias(true);
        this.overlayPaint.setColor(Color.TRANSPARENT);
    }

	/**
	 * set a ratio for this view's height
	 * @param ratio height/width
	 */
	public void setHeightRatio(double ratio) {
		if (ratio != heightRatio) {
			heightRatio = ratio;
			// A new ratio only takes effect at the next measure pass, which requestLayout
			// schedules.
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
			// Example: width 300 and ratio 0.75 give height 225. The cast drops fractions, and the
			// height spec is ignored.
			int newHeight = (int) (newWidth * heightRatio);
			setMeasuredDimension(newWidth, newHeight);
		}
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Painted after the image so it covers it; it stays transparent unless the view is
        // pressed.
        canvas.drawRect(0, 0, (float)this.getWidth(), (float)this.getHeight(), this.overlayPaint);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        overlayPaint.setColor(pressed ? 0x77000000 : Color.TRANSPARENT);
        invalidate();
    }
}
