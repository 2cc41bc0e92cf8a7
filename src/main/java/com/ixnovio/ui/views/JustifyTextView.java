/*
 * A TextView that redraws its text so each wrapped line stretches to the full view width,
 * spreading the leftover space evenly after every character. It reuses the line breaks of the
 * TextView's own layout and draws each character itself instead of calling super.onDraw. A line
 * that ends a paragraph, and the last line, are drawn unstretched.
 */
package com.ixnovio.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的textview
 *
 */
public class JustifyTextView extends TextView {
	private int lineY = 0;
	private int viewWidth;

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = this.getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		viewWidth = this.getMeasuredWidth();
		String text = getText().toString();

		this.lineY = 0;
		// The first baseline is approximated by the text size, and each later line moves down by
		// the line height.
		lineY += getTextSize();

		Layout layout = getLayout();
		for (int i = 0; i < layout.getLineCount(); i++) {
			int lineStart = layout.getLineStart(i);
			int lineEnd = layout.getLineEnd(i);

			String line = text.substring(lineStart, lineEnd);
			float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd,
					getPaint());
			if ((line.length() == 0 || (line.charAt(line.length() - 1) == '\n'))
					|| (i == layout.getLineCount() - 1)) {
				canvas.drawText(line, 0, lineY, paint);
			} else {
				float x = 0;
				// A line that starts with two spaces and is longer than three characters keeps
				// them as a fixed indent; only the rest is stretched.
				if (line.length() > 3 && line.charAt(0) == ' '
						&& line.charAt(1) == ' ') {
					String blank = "  ";
					canvas.drawText(blank, x, lineY, getPaint());
					x += StaticLayout.getDesiredWidth(blank, getPaint());
					line = line.substring(2);
				}
				// Example: a 300 px view and a 280 px line of 10 characters give d = 2, so 2 px is
				// added after each character.
				float d = (viewWidth - width) / line.length();
				for (int j = 0; j < line.length(); j++) {
					String c = String.valueOf(line.charAt(j));
					float cw = StaticLayout.getDesiredWidth(c, getPaint());
					canvas.drawText(c, x, lineY, getPaint());
					x += cw + d;
				}

			}

			lineY += this.getLineHeight();
		}
	}

}
