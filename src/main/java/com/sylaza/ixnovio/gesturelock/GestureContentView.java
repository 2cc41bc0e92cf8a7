/*
 * Lays out nine node images in a 3x3 grid across the screen width and pairs them with a
 * GestureDrawline that takes the touches and draws the path. Each GesturePoint is created with the
 * same bounds that onLayout later gives its image, so the drawline's hit tests match what is
 * shown. setParentView has to be called to size both views as a square of screen width and add
 * them to a container. showResult passes through to the drawline, which shows the result and then
 * resets.
 */
package com.sylaza.ixnovio.gesturelock;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylaza.ixnovio.R;

import java.util.ArrayList;
import java.util.List;

public class GestureContentView extends ViewGroup {
	private int cellSize;
	private List<GesturePoint> nodes;
	private int margin = 20;
	private Context context;
	private int[] screenSize;
	private int inset = 6;
	private GestureDrawline drawline;
	
	public GestureContentView(Context context, boolean verifyMode, String expected,
			GestureDrawline.GestureListener listener) {
		super(context);

		this.margin = context.getResources().getDimensionPixelSize(R.dimen.gesture_margin);
		this.screenSize = ScreenUtil.getScreenSize(context);
		// Three equal cells fill the width minus both margins; a width of 1080 with a margin of 60
		// gives a cellSize of 320.
		this.cellSize = (this.screenSize[0] - this.margin*2) / 3;

		this.nodes = new ArrayList<GesturePoint>();

		this.context = context;
		this.verifyMode = verifyMode;
		initNodes();

		drawline = new GestureDrawline(context, nodes, verifyMode, expected, listener);
	}
	
	private void initNodes(){
		for (int i = 0; i < 9; i++) {
			ImageView iv = new ImageView(this.context);
			iv.setBackgroundResource(R.drawable.gesture_node_normal);
			addView(iv);
			invalidate();
			int r = i / 3;
			int c = i % 3;
			// Each node is its cell shrunk by cellSize/inset on every side; with cellSize 320 and
			// margin 60, node 1 spans 113 to 327 on both axes. Nodes get ids 1 to 9 in row-major
			// order.
			int leftX = c * this.cellSize + this.cellSize / this.inset + this.margin;
			int topY = r * this.cellSize + this.cellSize / this.inset + this.margin;
			int rightX = c * this.cellSize + this.cellSize - this.cellSize / this.inset + this.margin;
			int bottomY = r * this.cellSize + this.cellSize - this.cellSize / this.inset + this.margin;
			
			GesturePoint point = new GesturePoint(leftX,rightX,topY,bottomY,iv,i+1);
			this.nodes.add(point);
		}
	}
	
	public void setParentView(ViewGroup parent) {
		int width = this.screenSize[0];

		LayoutParams params = new LayoutParams(width, width);

		this.setLayoutParams(params);
		this.drawline.setLayoutParams(params);

		// The drawline is added first, so the node images are drawn above its lines.
		parent.addView(this.drawline);
		parent.addView(this);
	}
	
	/**
	 * The drawline got its own copy of this flag in the constructor, so changing this field later
	 * does not change how gestures are checked.
	 */
	public boolean verifyMode;


	// 按 3x3 网格摆放九个节点
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int index = 0; index < getChildCount(); index++) {
			int i = index/3;
			int j = index%3;
			// Uses the same formula as initNodes and ignores l, t, r and b, so positions are
			// relative to this view.
			getChildAt(index).layout(j * this.cellSize + this.cellSize / this.inset + this.margin, 
					i * this.cellSize + this.cellSize / this.inset + this.margin, 
					j * this.cellSize + this.cellSize - this.cellSize / this.inset + this.margin, 
					i * this.cellSize + this.cellSize - this.cellSize / this.inset
							+ this.margin);
		}

	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int index = 0; index < getChildCount(); index++) {
			// Children are measured with this view's own specs, but their final bounds come from
			// onLayout.
			getChildAt(index).measure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	public final void showResult(long delayMillis) {
		this.drawline.showResultPath(delayMillis);
	}
}
