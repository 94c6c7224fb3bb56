/*
 * Content observer for one item URI. On each change not made by itself, it reloads the item from
 * the owner's store and publishes it as the owner's current item under the owner's lock. It then
 * wakes any waiting thread and reports connection-count changes to the owner's listener.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;

final class ItemChangeObserver extends ContentObserver {
    private static final String TAG = "ItemSyncManager";

    final ItemSyncManager owner;
    private final Uri uri;
    private volatile boolean stopped;

    ItemChangeObserver(ItemSyncManager owner, Handler handler, Uri uri) {
        super(handler);
        this.owner = owner;
        this.uri = uri;
    }


    void stop() {
        stopped = true;
    }

    @Override
    public void onChange(boolean selfChange) {
        AppLog.logInfo(TAG, "notified about change for ", uri);
        // Self-changes, and any change delivered after stop(), are ignored.
        if (selfChange || stopped) {
            return;
        }
        final DownloadItem previous;
        final DownloadItem item;
        synchronized (owner.lock) {
            item = owner.itemStore.findByUri(uri);
            previous = owner.currentItem;
            owner.currentItem = item;
            AppLog.logInfo(TAG, "notified with ", owner.currentItem);
            owner.lock.notifyAll();
        }
        // The listener is called outside the lock, and only when both the old and the new item
        // exist.
        if (previous != null && item != null && item.connectionCount != previous.connectionCount) {
            owner.connectionCountListener.onConnectionCountChanged(previous.connectionCount, item.connectionCount);
        }
    }
}
