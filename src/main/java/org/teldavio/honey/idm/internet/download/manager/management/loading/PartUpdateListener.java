package org.teldavio.honey.idm.internet.download.manager.management.loading;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.teldavio.honey.idm.internet.download.manager.management.util.ProgressListener;
import org.torbevex.android.commons.task.ActiveTaskExecutor;

public class PartUpdateListener implements ProgressListener {

	private ConcurrentLinkedQueue queue;
	private ActiveTaskExecutor notifier;
	private ItemLoadingTask pool;

	@Override
	public void onConnectionCountChanged(int previousCount, int newCount) {
		if (previousCount > newCount) {
			pool.limitParts(newCount);
		} else {
			pool.addParts(queue, newCount - previousCount, previousCount);
		}
		notifier.wakeUp();
	}

	public void attach(ItemLoadingTask pool, ActiveTaskExecutor notifier, ConcurrentLinkedQueue queue) {
		this.pool = pool;
		this.notifier = notifier;
		this.queue = queue;
	}

}
