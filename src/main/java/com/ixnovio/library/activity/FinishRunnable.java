package com.ixnovio.library.activity;

/**
 * Worked for {@link AsyncTask#onPostExecute(Object)}, when finish, 
 * return this title task ID and data, just like {@link AsyncTask#onPostExecute(Object)} did
 */
final class FinishRunnable implements Runnable {
    private final Object result;
    final TaskExecutor.TaskHolder holder;

    FinishRunnable(TaskExecutor.TaskHolder taskHolder, Object result) {
        this.holder = taskHolder;
        this.result = result;
    }
    
    /**
     * Hands the loading result, possibly null, to the holder's callback along with its task id.
     */
    @Override
	public final void run() {
        this.holder.callback.onTaskFinish(holder.taskId, result);
    }
}
