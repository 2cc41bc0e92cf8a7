package com.ixnovio.ui.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Wraps a refreshable view; a pull down from its top, released after {@link #PULL_DISTANCE_DP},
 * calls the refresh listener and enters the refreshing state until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private static final int PULL_DISTANCE_DP = 60;

	/** the last item became visible: load more */
	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** pulled down: refresh */
	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh();
	}

	final T refreshableView;
	private OnRefreshListener<T> refreshListener;
	private boolean refreshing;
	/** where a pull began, or -1 */
	private float pullStartY = -1;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Called from this constructor, so subclass fields are not yet set when
		// createRefreshableView runs.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** @return true when the refreshable view shows its top */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		refreshListener = listener;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/** Ends the refreshing state (refresh complete). */
	public final void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull counts only if it began while the view showed its top.
			pullStartY = isReadyForPull() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// 60 dp in pixels, e.g. 120 px at density 2.0.
			float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
			// Only downward moves count, and the refreshing flag blocks a second call until
			// onRefreshComplete.
			if (pullStartY >= 0 && ev.getY() - pullStartY > distance && !refreshing && refreshListener != null) {
				refreshing = true;
				refreshListener.onPullDownToRefresh();
			}
			pullStartY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture, such as one taken by a parent, starts no refresh.
			pullStartY = -1;
			break;
		}
		// Every event is passed on, so the list still scrolls and takes clicks while the pull is
		// watched.
		return super.dispatchTouchEvent(ev);
	}
}
