package com.ixnovio.library.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnovio.library.state.StateHolder;
import com.ixnovio.ui.views.pulltorefresh.PullToRefreshAdapterViewBase;

/**
 * provides convenient methods</br>
 * </br>
 * Specifies the abstract method to be implemented
 * <ul>
 * <li>{@link #initData()}
 * <li>{@link #initViews(View)}
 * <li>{@link #getLayoutId()}
 * </ul>
 * And provides three listeners
 * <ul>
 * <li>{@link #onTaskStart(int)}: before runnable start
 * <li>{@link #onTaskLoading(int)}: worked for {@link AsyncTask#doInBackground(Object...)}, 
 * when run, return data, just like {@link AsyncTask#doInBackground(Object...)} did
 * <li>{@link #onTaskFinish(int, Object)}: worked for {@link AsyncTask#onPostExecute(Object)}, when finish, 
 * return this title task ID and data, just like {@link AsyncTask#onPostExecute(Object)} did
 * <ul>
 * 
 */
public abstract class DBaseFragment extends Fragment implements TaskCallback {

	/**
	 * Holds the runtime subclass name, not DBaseFragment's.
	 */
	protected final String tag = getClass().getName();
	/** the activity attach */
	public Context context;
	/** for {@link #startTask(int)} and {@link #cancelTasks()} to excute */
	protected TaskExecutor taskExecutor;
	/** own manager the activity live period */
	public LoaderManager loaderManager;

	/**
	 * Final and created here, so it is never null.
	 */
	protected final StateHolder stateHolder = new StateHolder();
	
	/**
	 * getActivity() returns null before the fragment is attached, so context is set again in
	 * onCreate and onCreateView.
	 */
	public DBaseFragment() {
		this.context = getActivity();
		this.taskExecutor = null;
		this.loaderManager = null;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Refreshed here because the TaskExecutor below is built from it.
		context = getActivity();
		// Executor and loader manager exist only from view creation on; startTask and cancelTasks
		// before then do nothing.
		taskExecutor = new TaskExecutor(context);
		loaderManager = getLoaderManager();
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(getLayoutId(),container, false);
		// initData runs before initViews, so views can read data prepared there.
		initData();
		initViews(view);
		return view;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulled after shutdown so later startTask and cancelTasks calls are ignored.
		if (taskExecutor != null) {
			taskExecutor.shutdown();
			taskExecutor = null;
		}
	}
	
	@Override
	public void onResume() {
		// Runs after onActivityCreated has restored the state, so anything restored is cleared
		// once the fragment resumes.
		super.onResume();
		if (this.stateHolder != null)
			this.stateHolder.clear();
	}
	
	/** 启动此方法传入状态数据对象 */
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (this.stateHolder != null)
			this.stateHolder.saveState(outState);
	}

	/** 激活Fragment后由此方法获取状态数据对象 */
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		// savedInstanceState is null on first creation and is passed through as is.
		super.onActivityCreated(savedInstanceState);
		if (this.stateHolder != null)
			this.stateHolder.restoreState(savedInstanceState);
	}
	
	/** 用于对刷新视图绑定数据 */
	public final void bindRefreshView(PullToRefreshAdapterViewBase<?> refreshView) {
		if (this.stateHolder != null)
			this.stateHolder.bindRefreshView(refreshView);
	}
	
	/**
	 * Before task excuted, TaskCallback onTaskStart(task_id) callback will done,
	 * and excute task_id task
	 * @param taskId
	 */
	public final void startTask(int taskId) {
		if (this.taskExecutor != null)
			this.taskExecutor.startTask(this, taskId);
	}
	
	/**
	 * For already call {@link #startTask(int)} task, can excute the cancel operation, 
	 * cancel the task, under the task that is {@link AsyncTask#doInBackground(Object...)},
	 * And valid for the pause task
	 */
	public final void cancelTasks() {
		if (this.taskExecutor != null)
			this.taskExecutor.cancelTasks();
	}
	
	/**
	 * Default hooks do nothing; subclasses override only the ones they need, and loading yields
	 * null by default.
	 */
	@Override
	public void onTaskStart(int task_id) {
		;
	}
	
	@Override
	public Object onTaskLoading(int task_id) {
		;
		return null;
	}
	
	@Override
	public void onTaskFinish(int task_id, Object data) {
		;
	}
	
	/**used to for layoutId.xml */
	protected abstract int getLayoutId();
	
	/**Find all subviews, after run {@link #initData()} method*/
	protected abstract void initViews(View view);
	
	/** Initialization data, after run {@link #getLayoutId()} method */
	protected abstract void initData();

}
