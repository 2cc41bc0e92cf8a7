package com.ixnovio.library.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixnovio.library.state.StateHolder;
import com.ixnovio.ui.views.pulltorefresh.PullToRefreshAdapterViewBase;

/**
 * Activity counterpart of {@link DBaseFragment}: subclasses call {@link #initData()} and
 * {@link #initView()} after setting their content, and start tasks with {@link #newTask(int)}.
 */
public abstract class DBaseActivity extends FragmentActivity implements TaskCallback {

	public Context context;
	protected TaskExecutor taskExecutor;
	protected final StateHolder stateHolder = new StateHolder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// One executor per activity instance; after onDestroy shuts it down, newTask still calls
		// onTaskStart but nothing loads or finishes.
		taskExecutor = new TaskExecutor(this);
	}

	@Override
	protected void onDestroy() {
		// Shut down before super.onDestroy, so no onTaskFinish runs after this point.
		taskExecutor.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		stateHolder.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// If no refresh view is bound yet, the list state waits here until setPullRefreshView
		// binds one.
		stateHolder.restoreState(savedInstanceState);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getViewById(int id) {
		// The cast is unchecked, so a wrong type fails with ClassCastException at the call site.
		return (T) findViewById(id);
	}

	public void setPullRefreshView(PullToRefreshAdapterViewBase<?> refreshView) {
		stateHolder.bindRefreshView(refreshView);
	}

	/** onTaskStart now, onTaskLoading on the worker, onTaskFinish back on the main thread */
	protected void newTask(int taskId) {
		taskExecutor.startTask(this, taskId);
	}

	/** Drops the started tasks that are still waiting */
	public void cancelTask() {
		taskExecutor.cancelTasks();
	}

	@Override
	public void onTaskStart(int taskId) {
	}

	@Override
	public Object onTaskLoading(int taskId) {
		return null;
	}

	@Override
	public void onTaskFinish(int taskId, Object data) {
	}

	protected abstract void initView();

	protected abstract void initData();
}
