package com.sylaza.ixnovio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条，中间显示百分比
 */
public class NumberProgressBar extends View {
	private int progress;
	private int textColor = Color.BLACK;
	private int cricleColor = Color.LTGRAY;
	private int cricleProgressColor = Color.BLUE;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		// Clamped to 0..100, so 150 draws as 100% and -5 as 0%.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		invalidate();
	}

	public void setCricleColor(int cricleColor) {
		this.cricleColor = cricleColor;
		invalidate();
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12;
		// Inset by half the stroke so the ring stays inside the view: size 120 gives stroke 10 and
		// oval 5..115.
		oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(cricleColor);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(cricleProgressColor);
		// Starts at the top (-90°); 25% sweeps 90°. The 100f keeps the division in floats.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(size / 4);
		paint.setTextAlign(Paint.Align.CENTER);
		// ascent is negative, so subtracting half of descent+ascent centres the text vertically on
		// size/2.
		canvas.drawText(progress + "%", size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
