/*
 * Passes changes to the limit preferences on to DownloadQueueLimiter.trimToLimit and reuses one
 * LinkedHashSet as scratch space, clearing it after each call so the next change starts empty.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.LinkedHashSet;

class QueueChangeObserver extends ContentObserver {
	private LinkedHashSet pendingItems;
	final DownloadQueueLimiter queue;

	QueueChangeObserver(DownloadQueueLimiter queue, Handler handler) {
		super(handler);
		this.queue = queue;
		pendingItems = new LinkedHashSet();
	}

	public void onChange(boolean selfChange) {
		queue.trimToLimit(pendingItems);
		pendingItems.clear();
	}
}
