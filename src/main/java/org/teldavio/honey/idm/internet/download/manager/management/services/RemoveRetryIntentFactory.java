/*
 * Action factory for a notification: given a download item, it returns the pending intent that
 * removes that item.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import android.app.PendingIntent;
import android.content.Context;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.util.PendingIntentFactory;

/**
 * Delegates to ManageItemService.buildRemovePendingIntent for the given item.
 */
class RemoveRetryIntentFactory implements PendingIntentFactory {
    final ManageItemService service;

    RemoveRetryIntentFactory(ManageItemService service) {
        this.service = service;
    }

    @Override
    public PendingIntent buildPendingIntent(Context context, DownloadItem item) {
        // Called once per shown single-item notification, with that notification's item and the
        // notifier's context.
        return ManageItemService.buildRemovePendingIntent(context, item);
    }
}
