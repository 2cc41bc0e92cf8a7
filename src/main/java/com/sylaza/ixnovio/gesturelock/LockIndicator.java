/*
 * Small preview of the 3x3 grid that draws each node with either a pressed or a normal drawable,
 * depending on whether its id appears in the path set through setPath. The node size comes from
 * the pressed drawable's intrinsic size, with a quarter of that size as spacing, and onMeasure
 * reports exactly the grid's size. With the one-argument constructor both drawables stay null, and
 * onDraw draws nothing.
 */
package com.sylaza.ixnovio.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.sylaza.ixnovio.R;

public class LockIndicator extends View
{
	private int rows = 3;
	private int columns = 3;
	private Paint paint;
	private int nodeWidth = 40;
	private int nodeHeight = 40;
	private int spacingX = 5;
	private int spacingY = 5;
	private String path;
	private int strokeWidth = 3;
	public LockIndicator(Context context, AttributeSet attrs)
    {
      super(context, attrs, 0);
      this.paint = new Paint();
      this.paint.setAntiAlias(true);
      this.paint.setStrokeWidth(this.strokeWidth);
      this.paint.setStyle(Paint.Style.STROKE);
      this.normalDrawable = getResources().getDrawable(R.drawable.gesture_lock_pattern_node_normal);
      this.pressedDrawable = getResources().getDrawable(R.drawable.gesture_lock_pattern_node_pressed);
      if (this.pressedDrawable != null) {
        this.nodeWidth = this.pressedDrawable.getIntrinsicWidth();
        this.nodeHeight = this.pressedDrawable.getIntrinsicHeight();
        // For example, a 48-pixel drawable gives 12-pixel spacing and a measured width of 3*48 +
        // 2*12 = 168.
        this.spacingX = (this.nodeWidth / 4);
        this.spacingY = (this.nodeHeight / 4);
        this.pressedDrawable.setBounds(0, 0, this.nodeWidth, this.nodeHeight);
        this.normalDrawable.setBounds(0, 0, this.nodeWidth, this.nodeHeight);
      }
    }
	
	public LockIndicator(Context context)
	{
		super(context);
	}
	
	protected void onDraw(Canvas canvas)
    {
      if ((this.pressedDrawable == null) || (this.normalDrawable == null))
        return;

      int count = 0;
      for (int i = 0; i < rows; i++)
        for (int j = 0; j < this.columns; j++)
        {
          this.paint.setColor(Color.BLACK);
          // Columns step along x and rows along y; for row 1, column 2, with 48-pixel nodes and
          // 12-pixel spacing, the offset is (120, 60).
          int offsetX = (j * this.nodeHeight + j * this.spacingY);
          int offsetY = (i * this.nodeWidth + i * this.spacingX);

          canvas.save();
          canvas.translate(offsetX, offsetY);

          // 已经过的节点画成选中状态
          count = j + i * this.columns;
          // Ids run 1 to 9 in row-major order, matching the ids GestureContentView gives its
          // nodes, so row 1, column 2 is node 6.
          int nodeId = count + 1;
          boolean stateTag = !TextUtils.isEmpty(this.path);
          // A node is pressed if its id appears anywhere in path, so "1235" highlights 1, 2, 3
          // and 5 and the order is not shown. A null or empty path shows every node as normal.
          if ((stateTag && this.path.indexOf(String.valueOf(nodeId)) != -1)){
            this.pressedDrawable.draw(canvas);
          }else{
            this.normalDrawable.draw(canvas);
          }
          // Restoring undoes the translate, so the next node starts again from the origin.
          canvas.restore();
        }
    }
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
      if (this.pressedDrawable == null)
        return;

      setMeasuredDimension(this.columns * this.nodeHeight + this.spacingY * (this.columns - 1), this.rows * this.nodeWidth + this.spacingX * (this.rows - 1));
    }
	
	/**
	 * Stores the path as given, null included, and redraws.
	 */
	public void setPath(String path)
    {
      this.path = path;
      invalidate();
    }
	
	private Drawable normalDrawable = null, pressedDrawable = null;
}
