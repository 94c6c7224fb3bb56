/*
 * Callbacks the executor calls on its loop thread to fetch tasks and to report task and pool
 * lifecycle.
 */
package org.torbevex.android.commons.task;

public interface TaskController {

	Task nextTask();

	void onTaskStarted(Task nextTask);

	void onTaskCompleted(Task task);

	void onTaskFailed(Task task, Throwable throwable);

	void onLoopStarted();

	void onPoolShutdown();

	void onLoopFinished();
}
