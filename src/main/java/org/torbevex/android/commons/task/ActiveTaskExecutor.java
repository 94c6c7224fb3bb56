/*
 * Runs tasks drawn from a TaskController on a thread pool, steered by one loop thread started from
 * start. Pool threads do not touch the task list: TaskRunnable queues a success or failure
 * callback in pendingActions and notifies this object. The loop runs those callbacks under the
 * object's lock, which removes finished tasks. It takes a new task whenever the active count is
 * below the pool size, and ends once the controller has none, no task is active and nothing is
 * queued.
 */
package org.torbevex.android.commons.task;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ActiveTaskExecutor {
	/**
	 * Written by start on the caller's thread and read by the loop, hence volatile.
	 */
	private volatile int poolSize;
	private volatile boolean started;
	private boolean poolCreated;
	private ThreadPoolExecutor executor;
	private boolean stopping;

	TaskController controller;
	List activeTasks;
	ConcurrentLinkedQueue pendingActions = new ConcurrentLinkedQueue();

	public ActiveTaskExecutor(TaskController controller) {
		this.controller = controller;
	}

	private Runnable newTaskRunnable(Task task) {
		return new TaskRunnable(this, task);
	}

	private void runLoop() throws InterruptedException {
		while (true) {
			drainPending();
			adjustPoolSize();

			// While stopping, the branch is entered even at full capacity so the loop can reach
			// its exit check.
			if (canAcceptTask() || stopping) {
				Task nextTask = stopping ? null : controller.nextTask();
				if (nextTask != null) {
					createPool();
					controller.onTaskStarted(nextTask);
					synchronized (this) {
						activeTasks.add(nextTask);
					}
					executor.execute(newTaskRunnable(nextTask));
					continue;
				} else {
					synchronized (this) {
						// Exits only when nothing runs and no callback waits; the check holds the
						// lock start uses, so a no-op queued by start keeps the loop alive.
						if (isIdle() && pendingActions.isEmpty()) {
							shutdownPool();
							return;
						}
					}
				}
			}
			synchronized (this) {
				// Workers add their callback before notifying under this lock, so checking
				// emptiness under the same lock cannot miss a wake-up.
				if (pendingActions.isEmpty()) {
					wait();
				}
			}
		}
	}

	private void adjustPoolSize() {
		if (executor != null && poolSize != executor.getMaximumPoolSize()) {
			// Shrinking: with 4 active and poolSize 2, the two last-added tasks are cancelled;
			// core is lowered before max because ThreadPoolExecutor rejects a max below core.
			if (poolSize < executor.getMaximumPoolSize()) {
				synchronized (this) {
					// cancel the most recently started tasks that no longer fit
					int cancelFrom = activeTasks.size() - poolSize;
					for (int i = 0; i < cancelFrom; ++i) {
						((Task) activeTasks.get(activeTasks.size() - 1 - i)).cancel();
					}
				}
				executor.setCorePoolSize(poolSize);
				executor.setMaximumPoolSize(poolSize);
			} else {
				// Growing raises max first for the same reason.
				executor.setMaximumPoolSize(poolSize);
				executor.setCorePoolSize(poolSize);
			}
		}
	}

	private void shutdownPool() {
		if (poolCreated) {
			controller.onPoolShutdown();
			executor.shutdown();
			executor = null;
		}

		controller.onLoopFinished();
		poolCreated = false;
		started = false;
	}

	private void createPool() {
		if (!poolCreated) {
			executor = new ThreadPoolExecutor(poolSize, poolSize, 500L,
					TimeUnit.MILLISECONDS,
					new ArrayBlockingQueue(15));
			activeTasks = new ArrayList();
			controller.onLoopStarted();
			poolCreated = true;
		}
	}

	private void drainPending() {
		while (!pendingActions.isEmpty()) {
			synchronized (this) {
				((Runnable) pendingActions.remove()).run();
			}
		}
	}

	private boolean isIdle() {
		return activeTasks == null ? true : activeTasks.isEmpty();
	}

	private boolean canAcceptTask() {
		return executor == null ? true : activeTasks.size() < executor
				.getMaximumPoolSize();
	}

	public synchronized void wakeUp() {
		notifyAll();
	}

	public void start(int poolSize) {
		this.poolSize = poolSize;
		// If already running, this only wakes the loop so it picks up the new poolSize; the queued
		// no-op keeps a loop that found no task from ending before it asks once more.
		if (started) {
			synchronized (this) {
				if (started) {
					pendingActions.add(new Runnable() { public void run() {} });
					notifyAll();
					return;
				}
			}
		}
		started = true;
		new MainLoopThread(this).start();
	}

	protected void mainLoop() {
		try {
			Log.d("ActiveTaskExecutor", "main loop begin");
			runLoop();
			Log.d("ActiveTaskExecutor", "main loop end");
		} catch (InterruptedException e) {
			Log.d("ActiveTaskExecutor", "main loop was interrupted", e);
		}
	}

	public void cancelAll() {
		stopping = true;
		synchronized (this) {
			if (activeTasks != null) {
				Iterator iterator = activeTasks.iterator();

				while (iterator.hasNext()) {
					Task task = (Task) iterator.next();
					task.cancel();
				}
			}
		}
	}
}
