/*
 * Loop-thread callback for a task that threw: reports the error to the controller, then drops the
 * task from the active list.
 */
package org.torbevex.android.commons.task;

class FailureCallback implements Runnable {
	final TaskRunnable parent;
	final Throwable error;

	FailureCallback(TaskRunnable parent, Throwable error1) {
		this.parent = parent;
		this.error = error1;
	}

	@Override
	public void run() {
		parent.owner.controller.onTaskFailed(parent.task, error);
		parent.owner.activeTasks.remove(parent.task);
	}
}
