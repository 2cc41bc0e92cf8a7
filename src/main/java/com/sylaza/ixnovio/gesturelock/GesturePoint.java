/*
 * Holds one dot of the gesture-lock grid: its on-screen bounds, a centre derived from them, its
 * grid index and the ImageView that draws it. Setting the state through setState also swaps the
 * view's background, so the stored state and what the user sees stay in step. Equality and hashing
 * rest on the bounds and the view only.
 */
package com.sylaza.ixnovio.gesturelock;

import android.widget.ImageView;

import com.sylaza.ixnovio.R;

/**
 * 手势密码控件中的点
 */
public final class GesturePoint {

	private int leftX;
	private int rightX;
	private int topY;
	private int bottomY;

	private int centerX;
	private int centerY;
	private int index;

	/**
	 * setState changes the drawable only for these three values.
	 */
	private int state;// 0:normal 1:press 2:error
	private ImageView nodeView;

	public GesturePoint(int leftX, int rightX, int topY, int bottomY,
			ImageView nodeView, int index) {
		this.leftX = leftX;
		this.rightX = rightX;
		this.topY = topY;
		this.bottomY = bottomY;
		this.nodeView = nodeView;
		// Integer midpoint, rounded down for non-negative bounds; e.g. left 10 and right 25 give a
		// centre of 17.
		this.centerX = (leftX + rightX) / 2;
		this.centerY = (topY + bottomY) / 2;
		this.index = index;
	}

	public final int getLeftX() {
		return leftX;
	}

	public final int getRightX() {
		return rightX;
	}

	public final int getTopY() {
		return topY;
	}

	public final int getBottomY() {
		return bottomY;
	}

	public final int getCenterX() {
		return centerX;
	}

	public final int getCenterY() {
		return centerY;
	}

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
		// States 1 and 2 both map to the pressed drawable; any other value is stored but leaves
		// the background as it was.
		switch (state) {
		case 0:
			nodeView.setBackgroundResource(R.drawable.gesture_node_normal);
			break;
		case 1:
			nodeView.setBackgroundResource(R.drawable.gesture_node_pressed);
			break;
		case 2:
			nodeView.setBackgroundResource(R.drawable.gesture_node_pressed);
			break;

		default:
			break;
		}
	}

	public final int getIndex() {
		return index;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + bottomY;
		result = prime * result + ((nodeView == null) ? 0 : nodeView.hashCode());
		result = prime * result + leftX;
		result = prime * result + rightX;
		result = prime * result + topY;
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GesturePoint other = (GesturePoint) obj;
		if (bottomY != other.bottomY)
			return false;
		// The views are compared with equals, and two null views count as equal.
		if (nodeView == null) {
			if (other.nodeView != null)
				return false;
		} else if (!nodeView.equals(other.nodeView))
			return false;
		if (leftX != other.leftX)
			return false;
		if (rightX != other.rightX)
			return false;
		if (topY != other.topY)
			return false;
		return true;
	}

	@Override
	public final String toString() {
		return "Point [leftX=" + leftX + ", rightX=" + rightX + ", topY="
				+ topY + ", bottomY=" + bottomY + "]";
	}
}
