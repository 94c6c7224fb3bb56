/*
 * Loop-thread callback for a finished task: notifies the controller, then frees its slot in the
 * active list.
 */
package org.torbevex.android.commons.task;

class SuccessCallback implements Runnable {
	final TaskRunnable parent;

	SuccessCallback(TaskRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.owner.controller.onTaskCompleted(parent.task);
		parent.owner.activeTasks.remove(parent.task);
	}
}
