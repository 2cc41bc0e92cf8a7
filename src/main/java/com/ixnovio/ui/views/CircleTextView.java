/*
 * Draws a TextView on top of a filled circle, with a stroked border ring and a dark overlay while
 * pressed. updatePaints configures all three paints and derives the ring and fill radii from the
 * current size; it runs on each size change and each border width change. onDraw paints ring, fill
 * and overlay before the text, so the text stays on top.
 */
package com.ixnovio.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixnovio.library.R;

public class CircleTextView extends TextView {
	private final RectF innerBounds = new RectF();
	private final RectF viewBounds = new RectF();
	private final Paint pressedPaint = new Paint();
	private final Paint borderPaint = new Paint();
	private final Paint fillPaint = new Paint();

	private float outerRadius;
	private float innerRadius;
	private int borderColor = Color.BLACK;
	private int borderWidth = 0;
	/**
	 * Black unless the styled constructor reads a solid color from the layout attribute.
	 */
	private int solidColor = Color.BLACK;

	public CircleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray arr = context.obtainStyledAttributes(attrs,R.styleable.CircleTextView, defStyle, 0);
		this.borderWidth = arr.getDimensionPixelSize(R.styleable.CircleTextView_ctv1_borderWidth, 0);
		this.borderColor = arr.getColor(R.styleable.CircleTextView_ctv3_borderColor, Color.BLACK);
		this.solidColor = arr.getColor(R.styleable.CircleTextView_ctv2_solidColor, Color.BLACK);
		arr.recycle();

	}

	public CircleTextView(Context context) {
		super(context);
	}

	public CircleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Black at alpha 0x77 over the fill while pressed, applied whether or not the view is
        // clickable.
        pressedPaint.setColor(pressed ? 0x77000000 : Color.TRANSPARENT);
        invalidate();
    }

    @Override
	protected void onDraw(Canvas canvas) {
		// The order matters: ring, fill, overlay, then the text through super, so nothing covers
		// the text.
		canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.outerRadius, this.borderPaint);
		canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.innerRadius, this.fillPaint);
        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.innerRadius, this.pressedPaint);
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updatePaints();
	}

	public int getBorderColor() {
		return this.borderColor;
	}

	public void setBorderColor(int borderColor) {
		// Only the paint color changes, so the radii need no recomputation.
		if (borderColor != this.borderColor) {
			this.borderColor = borderColor;
			this.borderPaint.setColor(this.borderColor);
			this.invalidate();
		}
	}

	public void setSolidColor(int solidColor) {
		this.solidColor = solidColor;
		this.fillPaint.setColor(this.solidColor);
		this.invalidate();
	}

	public int getBorderWidth() {
		return this.borderWidth;
	}

	public void setBorderWidth(int borderWidth) {
		// Width affects both radii and the stroke, so updatePaints recomputes everything.
		if (borderWidth != this.borderWidth) {
			this.borderWidth = borderWidth;
			this.updatePaints();
		}
	}

	private void updatePaints() {
		this.fillPaint.setStyle(Paint.Style.FILL);
		this.fillPaint.setAntiAlias(true);
		this.fillPaint.setColor(this.solidColor);

        this.pressedPaint.setStyle(Paint.Style.FILL);
        this.pressedPaint.setAntiAlias(true);
        // Any pressed overlay is cleared whenever the size or the border width changes.
        this.pressedPaint.setColor(Color.TRANSPARENT);

		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setAntiAlias(true);
		this.borderPaint.setColor(this.borderColor);
		this.borderPaint.setStrokeWidth((float) this.borderWidth);
		this.viewBounds.set(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight());
		// Example: a 120x80 view with borderWidth 6 gives outerRadius min(37, 57) = 37. The 6 px
		// stroke then spans 34 to 40, so the ring touches the top and bottom edges.
		this.outerRadius = Math.min((this.viewBounds.height() - (float) this.borderWidth) / 2.0F, (this.viewBounds.width() - (float) this.borderWidth) / 2.0F);
		this.innerBounds.set(this.viewBounds);
		this.innerBounds.inset((float) this.borderWidth, (float) this.borderWidth);
		// Same example: the inner bounds are 108x68, so innerRadius is 34 and meets the ring's
		// inner edge.
		this.innerRadius = Math.min(this.innerBounds.height() / 2.0F, this.innerBounds.width() / 2.0F);
		this.invalidate();
	}
}
