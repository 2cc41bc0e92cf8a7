/*
 * Draws a circular text button: a filled disc in the chosen color behind the text, plus a
 * translucent ring whose radius grows while pressed and shrinks on release. An ObjectAnimator
 * drives the animationProgress property through its setter, which stores the value and redraws.
 * onSizeChanged derives the center and radii that onDraw uses, and it forces the layout height to
 * equal the width.
 */
package com.ixnovio.ui.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnovio.library.R;

public class CircleButton extends TextView {
    private int color = Color.BLACK;
    private int pressedColor;
    private int borderWidth;

    private int innerRadius;
    private int outerRadius;

    private Paint strokePaint;
    private Paint fillPaint;
    private int centerX;
    private int centerY;

    private ObjectAnimator animator;
    /**
     * Extra radius in pixels added to the ring, animated between 0 and borderWidth.
     */
    private float animationProgress;

    public CircleButton(Context context) {
        super(context);
        init(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if(fillPaint!=null) {
            // fillPaint is null until init runs, because field setup happens after the superclass
            // constructor.
            fillPaint.setColor(pressed ? pressedColor : color);
        }
        if (pressed) {
            // Pressing animates from the current progress, so a press during a release animation
            // continues from the partly shrunk ring instead of jumping to zero.
            animator.setFloatValues(animationProgress, borderWidth);
            animator.start();
        }else {
            // Release always starts from the full borderWidth, even if the press animation had not
            // finished.
            animator.setFloatValues(borderWidth, 0);
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, innerRadius + animationProgress, strokePaint);
        // The fill stops borderWidth short of the edge, which leaves room for the ring to grow
        // into.
        canvas.drawCircle(centerX, centerY, outerRadius - borderWidth, fillPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = w;
        setLayoutParams(layoutParams);
        // The center uses w on both axes because the layout height is being forced to w.
        centerY = centerX = w / 2;
        outerRadius = Math.max(w, h) / 2;
        // Example: w = 100 and borderWidth = 8 give outerRadius 50 and innerRadius 50 - 8 - 4 =
        // 38. A fully pressed ring then has radius 46, and its 8 px stroke spans 42 to 50.
        innerRadius = outerRadius - borderWidth - (borderWidth / 2) ;
    }

    public float getAnimationProgress() {
        return animationProgress;
    }

    public void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        // The pressed color lightens each RGB channel by 10, capped at 255, and keeps the alpha.
        // For example, 0xFF102030 becomes 0xFF1A2A3A.
        this.pressedColor = Color.argb(
                Math.min(255, Color.alpha(color)),
                Math.min(255, Color.red(color) + 10),
                Math.min(255, Color.green(color) + 10),
                Math.min(255, Color.blue(color) + 10));
        fillPaint.setColor(this.color);
        strokePaint.setColor(this.color);
        // The ring takes the base color, then alpha 75 out of 255. The alpha must be set after
        // setColor, which would overwrite it.
        strokePaint.setAlpha(75);
        invalidate();
    }

    private void init(Context context, AttributeSet attrs) {
        setFocusable(true);
        setClickable(true);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);

        // The default border is 4 dp converted to pixels; the layout attribute overrides it when
        // present.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        if(attrs!=null) {
            TypedArray a =  context.obtainStyledAttributes(attrs, R.styleable.CircleButton);
            color = a.getColor(R.styleable.CircleButton_cb1_color, Color.BLACK);
            borderWidth = (int) a.getDimension(R.styleable.CircleButton_cb2_borderWidth, borderWidth);
            a.recycle();
        }

        setColor(color);

        // This comes after the attributes are read, so the stroke uses the final borderWidth.
        strokePaint.setStrokeWidth(borderWidth);

        int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Targets the animationProgress setter. Both end values are replaced on every press
        // change, so the initial 0, 0 is only a placeholder range.
        animator = ObjectAnimator.ofFloat(this, "animationProgress", 0, 0);
        animator.setDuration(duration);
    }
}
