/*
 * Draws an image as a circle cropped to fill the view, with an optional stroked border ring and a
 * faint dark overlay while pressed and clickable. Every way of setting an image converts the
 * drawable to a Bitmap. updateShader then rebuilds a BitmapShader whose matrix scales and centers
 * that bitmap inside the border, and onDraw paints the image, overlay and border circles. Because
 * ImageView's constructor can set an image before these fields exist, updateShader defers work
 * through viewReady and pendingSetup. The view also forces its layout height to equal its width.
 */
package com.ixnovio.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnovio.library.R;
import com.ixnovio.library.util.SizeUtils;

public class CircleImageView extends ImageView {
	/**
	 * Only center-crop is accepted: setScaleType rejects any other value and getScaleType always
	 * reports this one.
	 */
	private static final ImageView.ScaleType defaultScaleType = ImageView.ScaleType.CENTER_CROP;
	private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private Bitmap bitmap;
	private BitmapShader shader;
	private int bitmapWidth;
	private int bitmapHeight;
	private float imageRadius;
	private float borderRadius;
	/**
	 * imageBounds is viewBounds shrunk by borderWidth on every side; the bitmap is fitted into it.
	 */
	private final RectF imageBounds = new RectF();
	private final RectF viewBounds = new RectF();
	private final Matrix shaderMatrix = new Matrix();
	private final Paint imagePaint = new Paint();
	private final Paint pressedPaint = new Paint();
	private final Paint borderPaint = new Paint();

	private int borderColor = Color.BLACK;
	private int borderWidth = 0;

	/**
	 * Side length in pixels of the square bitmap used when a drawable has no usable intrinsic
	 * size.
	 */
	private int fallbackSize;

	/**
	 * viewReady is false while the superclass constructor runs. updateShader calls made then only
	 * set pendingSetup, which the three-argument constructor replays once.
	 */
	private boolean viewReady;
	private boolean pendingSetup;

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		fallbackSize = SizeUtils.getSize(context);
		// Goes straight to super because this class's setScaleType override only validates and
		// never forwards.
		super.setScaleType(defaultScaleType);
		TypedArray arr = context.obtainStyledAttributes(attrs,R.styleable.CircleImageView, defStyle, 0);
		this.borderWidth = arr.getDimensionPixelSize(R.styleable.CircleImageView_civ1_borderWidth, 0);
		this.borderColor = arr.getColor(R.styleable.CircleImageView_civ2_borderColor, Color.BLACK);
		arr.recycle();
		this.viewReady = true;
		// Runs the shader setup that an image set during the superclass constructor had to
		// postpone.
		if (this.pendingSetup) {
			this.updateShader();
			this.pendingSetup = false;
		}

	}

	public CircleImageView(Context context) {
		super(context);
		fallbackSize = SizeUtils.getSize(context);
		this.viewReady = true;
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		fallbackSize = SizeUtils.getSize(context);
	}

	public ImageView.ScaleType getScaleType() {
		return CircleImageView.defaultScaleType;
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		if (scaleType != CircleImageView.defaultScaleType) {
			throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
		}
	}

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if(isClickable()) {
            // Black at alpha 0x11 lightly darkens the image while pressed; views that are not
            // clickable never show it.
            pressedPaint.setColor(pressed ? 0x11000000 : Color.TRANSPARENT);
            invalidate();
        }
    }

    protected void onDraw(Canvas canvas) {
		// Nothing is drawn without a drawable and its bitmap, not even the border.
		if (this.getDrawable() != null && this.bitmap != null) {
			canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.imageRadius, this.imagePaint);
            // The overlay uses the image radius, so it covers only the picture and not the border.
            canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.imageRadius, this.pressedPaint);
			canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.borderRadius, this.borderPaint);
		}
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Forces the layout height to match the width before the shader is rebuilt for the new
		// size.
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.width = w;
		layoutParams.height = w;
		setLayoutParams(layoutParams);
		this.updateShader();
	}

	public int getBorderColor() {
		return this.borderColor;
	}

	public void setBorderColor(int borderColor) {
		if (borderColor != this.borderColor) {
			this.borderColor = borderColor;
			this.borderPaint.setColor(this.borderColor);
			this.invalidate();
		}
	}

	public int getBorderWidth() {
		return this.borderWidth;
	}

	public void setBorderWidth(int borderWidth) {
		// Border width changes both radii and the image inset, so the whole shader is rebuilt
		// rather than only the paint.
		if (borderWidth != this.borderWidth) {
			this.borderWidth = borderWidth;
			this.updateShader();
		}
	}

	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		this.bitmap = bm;
		this.updateShader();
	}

	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		this.bitmap = this.toBitmap(drawable);
		this.updateShader();
	}

	public void setImageResource(int resId) {
		super.setImageResource(resId);
		this.bitmap = this.toBitmap(this.getDrawable());
		this.updateShader();
	}

	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		this.bitmap = this.toBitmap(this.getDrawable());
		this.updateShader();
	}

	private Bitmap toBitmap(Drawable drawable) {
		Bitmap output = null;
		if (drawable == null) {
			return output;
		} else if (drawable instanceof BitmapDrawable) {
			// A BitmapDrawable's own bitmap is reused directly without drawing.
			output = ((BitmapDrawable) drawable).getBitmap();
		} else {
			try {
                Bitmap created;
                if(drawable instanceof ColorDrawable){
                    // A color drawable fills a 1x1 bitmap, which the shader's scale and CLAMP mode
                    // stretch across the circle.
                    created = Bitmap.createBitmap(1, 1, CircleImageView.bitmapConfig);
                }else {
                    try {
                        // Drawables with no intrinsic size report -1, which makes createBitmap
                        // throw; the catch then uses the fallback square.
                        created = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), CircleImageView.bitmapConfig);
                    } catch (Exception e) {
                        // Reached from the ImageView constructor before fallbackSize is assigned.
                        if (fallbackSize == 0) fallbackSize = SizeUtils.getSize(getContext());
                        created = Bitmap.createBitmap(fallbackSize, fallbackSize, CircleImageView.bitmapConfig);
                    }
                }
				Canvas tmp = new Canvas(created);
				// Sets the drawable's bounds to the whole bitmap so it renders once at that size.
				drawable.setBounds(0, 0, tmp.getWidth(), tmp.getHeight());
				drawable.draw(tmp);
				output = created;
			} catch (OutOfMemoryError e) {
			}
		}

		return output;
	}

	private void updateShader() {
		if (!this.viewReady) {
			this.pendingSetup = true;
		} else if (this.bitmap != null) {
			this.shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.pressedPaint.setStyle(Paint.Style.FILL);
            this.pressedPaint.setAntiAlias(true);
            this.pressedPaint.setColor(Color.TRANSPARENT);

			this.imagePaint.setAntiAlias(true);
			this.imagePaint.setShader(this.shader);
			this.borderPaint.setStyle(Paint.Style.STROKE);
			this.borderPaint.setAntiAlias(true);
			this.borderPaint.setColor(this.borderColor);
			this.borderPaint.setStrokeWidth((float) this.borderWidth);
			this.bitmapHeight = this.bitmap.getHeight();
			this.bitmapWidth = this.bitmap.getWidth();
			this.viewBounds.set(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight());
			// The border stroke is centered on borderRadius, with half its width on each side.
			// Example: a 100x100 view with borderWidth 10 gives borderRadius 45, a ring spanning
			// 40 to 50.
			this.borderRadius = Math.min((this.viewBounds.height() - (float) this.borderWidth) / 2.0F, (this.viewBounds.width() - (float) this.borderWidth) / 2.0F);
			this.imageBounds.set(this.viewBounds);
			this.imageBounds.inset((float) this.borderWidth, (float) this.borderWidth);
			// Same example: imageBounds is 80x80 after the 10 px inset, so imageRadius is 40 and
			// the image meets the ring's inner edge.
			this.imageRadius = Math.min(this.imageBounds.height() / 2.0F, this.imageBounds.width() / 2.0F);
			this.shaderMatrix.set(null);
			int dx = 0;
			int dy = 0;
			float scale;
			// Center-crop: the aspect ratios are compared by cross-multiplying. A relatively wider
			// bitmap is scaled to the bounds' height and centered horizontally; otherwise it is
			// scaled to the width and centered vertically.
			if ((float) this.bitmapWidth * this.imageBounds.height() > this.imageBounds.width() * (float) this.bitmapHeight) {
				scale = this.imageBounds.height() / (float) this.bitmapHeight;
				// Example: a 200x100 bitmap in 80x80 bounds scales by 0.8 to 160x80. Then dx = (80
				// - 160) * 0.5 + 0.5 = -39.5, truncated to -39, which shifts it left to center it.
				dx = (int) ((this.imageBounds.width() - (float) this.bitmapWidth * scale) * 0.5F + 0.5F);
			} else {
				scale = this.imageBounds.width() / (float) this.bitmapWidth;
				dy = (int) ((this.imageBounds.height() - (float) this.bitmapHeight * scale) * 0.5F + 0.5F);
			}

			this.shaderMatrix.setScale(scale, scale);
			// borderWidth is added because imageBounds begins borderWidth in from the view's
			// origin.
			this.shaderMatrix.postTranslate((float) (dx + this.borderWidth), (float) (dy + this.borderWidth));
			this.shader.setLocalMatrix(this.shaderMatrix);
			this.invalidate();
		}

	}
}
