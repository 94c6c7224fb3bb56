package org.torbevex.android.commons.downloader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Runs LoadTasks on at most maxWorkers threads and never runs two tasks with equal keys at the
 * same time. Threads are started lazily and run until interrupted.
 */
public class TaskExecutor {
	
	private int maxWorkers;
	private Set activeKeys = new HashSet();
	private List pendingTasks = new ArrayList();
	private List workers = new ArrayList();
	private int waitingWorkers;
	
	/**
	 * Construct task executor
	 * @param maxWorkers Maximum number of threads that would execute tasks
	 */
	public TaskExecutor(int maxWorkers) {
		this.maxWorkers = maxWorkers;
	}

	/**
	 * Notify class subclasses that all pending tasks have been executed
	 * should be overriden
	 */
	protected void onIdle() {
	}

	/**
	 * Submit new task to be executed. Worker threads could be interrupted
	 * with interruptWorkers()
	 * @param task Task to be executed
	 */
	public synchronized void execute(LoadTask task) {
		pendingTasks.add(task);
		// A waiting worker is woken rather than a thread started. A new thread starts only when
		// none is waiting and the limit is not reached.
		if (waitingWorkers > 0) {
			notifyAll();
		} else if (workers.size() < maxWorkers) {
			ExecutorThread et = new ExecutorThread(this, "ExecThread#" + workers.size());
			workers.add(et);
			et.start();
		}
	}
	
	protected final synchronized void onTaskFinished(LoadTask task) {
		activeKeys.remove(task.getKey());
		// onIdle runs while holding this executor's lock. Otherwise waiters are woken, since a
		// task held back by this key may now run.
		if (isIdle()) {
			onIdle();
		} else {
			notifyAll();
		}
	}
	
	public final synchronized boolean isIdle() {
		return activeKeys.isEmpty() && pendingTasks.isEmpty();
	}

	public synchronized void interruptWorkers() {
		for (Thread t: (List<Thread>)workers) {
			t.interrupt();
		}
	}

	protected synchronized LoadTask takeTask() {
		task_loop:
		while (!Thread.currentThread().isInterrupted()) {
			Iterator<LoadTask> i = pendingTasks.iterator();
			LoadTask task;
			Object pendingKey;
			while (i.hasNext()) {
				task = i.next();
				pendingKey = task.getKey();
				// Takes the earliest pending task whose key is not active, and marks the key
				// active before returning.
				if (!activeKeys.contains(pendingKey)) {
					activeKeys.add(pendingKey);
					i.remove();
					return task;
				}
			}
			
			// wait for next task submit
			++waitingWorkers;
			try {
				wait();
			} catch (InterruptedException e) {
				// The interrupt status is restored so the worker loop ends.
				Thread.currentThread().interrupt();
				return null;
			} finally {
				--waitingWorkers;
			}
		}
		return null;
	}

}
