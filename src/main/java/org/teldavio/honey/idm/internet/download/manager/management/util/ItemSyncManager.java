/*
 * Coordinates one download item with a background service. startMonitor registers a content
 * observer for the item, asks the subclass to start the status service, and blocks up to about 15
 * seconds until the observer publishes a version the subclass calls ready. currentItem and lock
 * are shared with ItemChangeObserver, which writes the item and calls notifyAll. If the item is
 * still missing or pending afterwards, an alarm fires the service intent five seconds later.
 * stopMonitor uses the observer that startMonitor created, so it must come after it.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

public abstract class ItemSyncManager {
    private static final String TAG = "ItemSyncManager";

    private Handler handler;

    /**
     * Volatile so that reads outside the lock see the observer thread's latest write.
     */
    volatile DownloadItem currentItem;
    LoadDataAccess itemStore;
    private Context appContext;
    private ItemChangeObserver observer;
    /**
     * Monitor shared with ItemChangeObserver; the wait in startMonitor, the writes in the observer
     * and saveItem all synchronize on it.
     */
    Object lock = new Object();
    ProgressListener connectionCountListener;

    public ItemSyncManager(Context appContext, Handler handler) {
        this.appContext = appContext;
        this.handler = handler;
        itemStore = new LoadDataAccess(appContext);
    }
    protected abstract Intent createServiceIntent(Context ctx);

    public DownloadItem findItem(NetworkStateMonitor network, boolean useData) {
        return itemStore.selectOnePending(network, useData);
    }

    protected abstract void startStatusService(Context ctx, DownloadItem info);

    public boolean needsSync() {
        return currentItem == null || !isItemReady(currentItem);
    }

    protected abstract boolean isItemReady(DownloadItem item);

    public boolean startMonitor(DownloadItem item, ProgressListener connectionCountListener) {
        AppLog.logInfo(TAG, "start monitor, waiting before item become pending ", item);
        // Cleared first so that an item from an earlier monitor cannot satisfy the wait below.
        currentItem = null;
        Uri uri = LoadDataAccess.uriOf(item);
        this.connectionCountListener = connectionCountListener;
        this.observer = createObserver(uri);
        AppLog.logInfo(TAG, "registering content observer");
        // Registers on the service's item URI with descendants, while the observer reloads from
        // the data-layer URI computed above.
        appContext.getContentResolver().registerContentObserver(ContentUris.withAppendedId(ManageItemService.manageItemUri , item.id), true, observer);
        AppLog.logInfo(TAG, "start service to set in_progress");
        try {
            final long startTime = SystemClock.elapsedRealtime();
            synchronized (lock) {
                // The service is started while holding the lock, and the observer cannot publish
                // until wait() releases it, so a notification cannot arrive before the loop starts
                // waiting.
                startStatusService(appContext, item);
                // Rechecks readiness after each wakeup; the loop exits once the item is ready, or
                // when a wakeup finds 15 seconds have passed since the start.
                while ((currentItem == null || !isItemReady(currentItem)) && (SystemClock.elapsedRealtime() - startTime) < 15000) {
                    lock.wait(15000);
                }
            }
        } catch (Exception e) {
            AppLog.logWarning(TAG, "failed to mark item as pending", e);
        } finally {
            // Runs even after an exception, so a missing or still-pending item gets a retry alarm.
            if (currentItem == null || currentItem.isPending()) {
                scheduleAlarm();
            }
        }
        return currentItem != null && isItemReady(currentItem);
    }

    private void scheduleAlarm() {
        final AlarmManager manager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        final long time = System.currentTimeMillis() + 5000;
        // Request code 1 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so a
        // repeated call replaces the earlier alarm instead of adding another.
        final PendingIntent intent = PendingIntent.getService(appContext, 1, createServiceIntent(appContext), PendingIntent.FLAG_UPDATE_CURRENT);
        manager.set(AlarmManager.RTC, time, intent);

    }

    public void stopMonitor() {
        AppLog.logInfo(TAG, "stop monitor");
        // Stopping first makes any notification already queued on the handler return without
        // touching currentItem.
        observer.stop();
        appContext.getContentResolver().unregisterContentObserver(observer);
        observer = null;
    }

    private ItemChangeObserver createObserver(Uri uri) {
        return new ItemChangeObserver(this, handler, uri);
    }

    /**
     * Saves only while some item is current, under the same lock the observer uses.
     */
    public void saveItem(DownloadItem item) {
        synchronized(lock) {
            if (currentItem != null) {
                itemStore.updateIgnoringStatus(item);
            }
        }
    }

    public DownloadItem getStoredItem() {
        return itemStore.selectOnePendingMove();
    }

    public NetworkType getItemNetworkPolicy() {
        return currentItem == null ? NetworkType.NONE : currentItem.getNetworkPolicy();
    }

}
