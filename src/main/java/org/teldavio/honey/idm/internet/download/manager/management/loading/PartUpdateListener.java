package org.teldavio.honey.idm.internet.download.manager.management.loading;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.teldavio.honey.idm.internet.download.manager.management.util.ProgressListener;
import org.torbevex.android.commons.task.ActiveTaskExecutor;

public class PartUpdateListener implements ProgressListener {

	private ConcurrentLinkedQueue queue;
	private ActiveTaskExecutor notifier;
	private ItemLoadingTask pool;

	@Override
	public void onProgress(int fromPart, int toPart) {
		if (fromPart > toPart) {
			pool.limitParts(toPart);
		} else {
			pool.addParts(queue, toPart - fromPart, fromPart);
		}
		notifier.wakeUp();
	}

	public void attach(ItemLoadingTask pool, ActiveTaskExecutor notifier, ConcurrentLinkedQueue queue) {
		this.pool = pool;
		this.notifier = notifier;
		this.queue = queue;
	}

}
