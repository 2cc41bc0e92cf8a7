package com.ixnovio.library.state;

import android.os.Bundle;
import android.os.Parcelable;

import com.ixnovio.ui.views.pulltorefresh.PullToRefreshAdapterViewBase;

/** Saves and restores the state of the bound refresh view's list (scroll position). */
public final class StateHolder {
	private static final String KEY_LIST_STATE = "refresh_view_state";
	private PullToRefreshAdapterViewBase<?> refreshView;
	/** restored state waiting for a bound view */
	private Parcelable listState;

	public void bindRefreshView(PullToRefreshAdapterViewBase<?> refreshView) {
		this.refreshView = refreshView;
		// Restored state is applied to the first view bound and then dropped, so it is used only
		// once.
		if (refreshView != null && listState != null) {
			refreshView.getRefreshableView().onRestoreInstanceState(listState);
			listState = null;
		}
	}

	public void saveState(Bundle outState) {
		if (refreshView != null && outState != null) {
			// Saved only while a view is bound; otherwise the bundle gets no entry.
			outState.putParcelable(KEY_LIST_STATE, refreshView.getRefreshableView().onSaveInstanceState());
		}
	}

	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			listState = savedInstanceState.getParcelable(KEY_LIST_STATE);
			// Applies the state at once if a view is already bound; otherwise it waits for
			// bindRefreshView.
			bindRefreshView(refreshView);
		}
	}

	/** Drops restored state not yet applied; the bound view stays. */
	public void clear() {
		listState = null;
	}
}
