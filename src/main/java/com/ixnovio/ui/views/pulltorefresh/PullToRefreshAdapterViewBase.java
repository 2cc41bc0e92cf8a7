package com.ixnovio.ui.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/** Pull-to-refresh over a list; tells its listener when the last item comes into view. */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener {
	private OnLastItemVisibleListener lastItemVisibleListener;
	private boolean lastItemVisible;

	public PullToRefreshAdapterViewBase(Context context) {
		this(context, null);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list has only one scroll listener; setting another on it replaces this one and stops
		// last-item events.
		refreshableView.setOnScrollListener(this);
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		lastItemVisibleListener = listener;
	}

	public final void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPull() {
		// An empty list counts as at the top; otherwise the first row must sit at or below the top
		// padding.
		return refreshableView.getChildCount() == 0 || (refreshableView.getFirstVisiblePosition() == 0
				&& refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: 10 rows shown from row 10 of 20 gives 10 + 10 >= 20, so the last item is
		// visible.
		boolean visible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		// Fires once each time the end is reached; lastItemVisible must go false before it fires
		// again.
		if (visible && !lastItemVisible && lastItemVisibleListener != null) {
			lastItemVisibleListener.onLastItemVisible();
		}
		lastItemVisible = visible;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
