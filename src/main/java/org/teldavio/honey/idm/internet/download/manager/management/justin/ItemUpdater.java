package org.teldavio.honey.idm.internet.download.manager.management.justin;

import java.util.concurrent.atomic.AtomicBoolean;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;

/**
 * Posted to the handler to save allocation progress. It does nothing once finished is set, so late
 * posts cannot overwrite the item; setting finished waits for a save already under way.
 */
class ItemUpdater implements Runnable {
    final JustInTaskJob job;
    final AtomicBoolean finished;
    final DownloadItem item;

    ItemUpdater(JustInTaskJob job, AtomicBoolean finished, DownloadItem item) {
        this.job = job;
        this.finished = finished;
        this.item = item;
    }

    @Override
    public synchronized void run() {
        if (!finished.get()) {
            job.itemStore.updateItem(item);
        }
    }
}
