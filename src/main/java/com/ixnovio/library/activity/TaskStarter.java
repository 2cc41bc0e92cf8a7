package com.ixnovio.library.activity;

/**
 * Calls back into its {@link TaskExecutor} when run
 */
final class TaskStarter implements Runnable {
    final TaskExecutor helper;

    TaskStarter(TaskExecutor taskExecutor) {
        this.helper = taskExecutor;
    }
    
    /**
     * Only forwards to TaskExecutor.runTasks; holds no state itself.
     */
    @Override
	public final void run() {
        this.helper.runTasks();
    }
}
