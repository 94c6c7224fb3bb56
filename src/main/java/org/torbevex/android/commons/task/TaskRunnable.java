/*
 * Pool-thread wrapper: runs the task, queues the matching callback for the loop thread, then wakes
 * the loop under the executor's lock.
 */
package org.torbevex.android.commons.task;

class TaskRunnable implements Runnable {
	final ActiveTaskExecutor owner;
	final Task task;

	TaskRunnable(ActiveTaskExecutor executor, Task task) {
		owner = executor;
		this.task = task;
	}

	@Override
	public void run() {
		try {
			task.execute();
			owner.pendingActions.add(new SuccessCallback(this));
		} catch (Throwable t) {
			owner.pendingActions.add(new FailureCallback(this, t));
		}

		synchronized (owner) {
			owner.notifyAll();
		}
	}
}
