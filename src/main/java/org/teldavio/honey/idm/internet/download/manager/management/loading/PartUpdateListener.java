/*
 * Reacts to changes in a download's connection count. A drop trims the ItemLoadingTask's parts to
 * the new count, and a rise adds the difference using the shared queue; the executor is then
 * woken. attach must run before any change is reported.
 */
package org.teldavio.honey.idm.internet.download.manager.management.loading;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.teldavio.honey.idm.internet.download.manager.management.util.ProgressListener;
import org.torbevex.android.commons.task.ActiveTaskExecutor;

public class PartUpdateListener implements ProgressListener {

	private ConcurrentLinkedQueue queue;
	private ActiveTaskExecutor executor;
	private ItemLoadingTask pool;

	@Override
	public void onConnectionCountChanged(int previousCount, int newCount) {
		if (previousCount > newCount) {
			pool.limitParts(newCount);
		} else {
			pool.addParts(queue, newCount - previousCount, previousCount);
		}
		executor.wakeUp();
	}

	public void attach(ItemLoadingTask pool, ActiveTaskExecutor executor, ConcurrentLinkedQueue queue) {
		this.pool = pool;
		this.executor = executor;
		this.queue = queue;
	}

}
