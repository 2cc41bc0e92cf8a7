package com.ixnovio.library.activity;

/** Three kind of processing before, during and after the task */
public interface TaskCallback {

	/**
	 * Before task excuted, TaskCallback onTaskStart(task_id) callback will done,
	 * and excute task_id task
	 * @param task_id Task ID by needed client expose
	 */
	public void onTaskStart(int task_id);

	/**
	 * Worked for {@link AsyncTask#doInBackground(Object...)}, 
	 * when run, return data, just like {@link AsyncTask#doInBackground(Object...)} did
	 * @param task_id Task ID by needed client expose
	 */
	public Object onTaskLoading(int task_id);

	/**
	 * Worked for {@link AsyncTask#onPostExecute(Object)}, when finish, 
	 * return this title task ID and data, just like {@link AsyncTask#onPostExecute(Object)} did
	 * @param task_id Task ID by needed client expose
	 */
	public void onTaskFinish(int task_id, Object data);
}
