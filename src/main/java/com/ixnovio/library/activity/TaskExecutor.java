package com.ixnovio.library.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on a worker thread, like a serial {@link AsyncTask}:
 * {@link TaskCallback#onTaskStart(int)} on the caller's thread, {@link TaskCallback#onTaskLoading(int)}
 * on the worker, {@link TaskCallback#onTaskFinish(int, Object)} posted to the main thread.
 */
public final class TaskExecutor {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	/** tasks waiting while the worker is busy */
	private final LinkedList<TaskHolder> waiting = new LinkedList<TaskHolder>();
	/** the task handed to the worker */
	private TaskHolder current;
	private boolean stopped;

	public TaskExecutor(Context context) {
	}

	public void startTask(TaskCallback callback, int taskId) {
		// This runs before the stopped check, so onTaskStart is still called after shutdown even
		// though nothing will load or finish.
		callback.onTaskStart(taskId);
		TaskHolder holder = new TaskHolder(callback, taskId);
		synchronized (waiting) {
			if (stopped) {
				return;
			}
			// A busy worker puts the task in the queue and runTasks picks it up, so tasks load one
			// at a time in start order.
			if (current != null) {
				waiting.add(holder);
				return;
			}
			current = holder;
		}
		worker.execute(new TaskStarter(this));
	}

	void runTasks() {
		TaskHolder holder;
		synchronized (waiting) {
			holder = current;
		}
		while (holder != null) {
			// Loads outside the lock, so startTask and cancelTasks do not wait for it.
			Object result = holder.callback.onTaskLoading(holder.taskId);
			synchronized (waiting) {
				if (!stopped) {
					handler.post(new FinishRunnable(holder, result));
				}
				// Clearing current when the queue is empty lets the next startTask submit a new
				// run.
				holder = current = stopped ? null : waiting.poll();
			}
		}
	}

	/** Drops the tasks still waiting for the worker; a task already loading still finishes. */
	public void cancelTasks() {
		synchronized (waiting) {
			waiting.clear();
		}
	}

	/** Stops the worker; no task finishes after this. */
	public void shutdown() {
		synchronized (waiting) {
			stopped = true;
			waiting.clear();
			// Removes finish callbacks already posted but not yet run; only this handler's
			// messages are affected.
			handler.removeCallbacksAndMessages(null);
		}
		worker.shutdownNow();
	}

	static final class TaskHolder {
		final TaskCallback callback;
		final int taskId;

		TaskHolder(TaskCallback callback, int taskId) {
			this.callback = callback;
			this.taskId = taskId;
		}
	}
}
