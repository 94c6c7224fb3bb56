/*
 * Stops file preallocation when the stored item changes from elsewhere. Each change to the watched
 * row re-reads the item from the job's store. If the row is gone or isJustIn is false, it sets the
 * shared interrupted flag, which allocateFile checks between writes.
 */
package org.teldavio.honey.idm.internet.download.manager.management.justin;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;

class StatusObserver extends ContentObserver {
    final JustInTaskJob job;
    final DownloadItem item;
    final AtomicBoolean interrupted;

    StatusObserver(JustInTaskJob job, Handler handler, DownloadItem item, AtomicBoolean interrupted) {
        super(handler);
        this.job = job;
        this.item = item;
        this.interrupted = interrupted;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Changes this observer caused itself are ignored.
        if (!selfChange) {
            AppLog.logInfo("JustInTask", "change detected");
            DownloadItem updated = job.itemStore.findById(item.id);
            // Both a deleted item and one whose isJustIn is false cause an interrupt; the flag is
            // never cleared here.
            if (updated == null || !updated.isJustIn()) {
                AppLog.logInfo("JustInTask", "interrupting");
                interrupted.set(true);
            }
        }
    }
}
