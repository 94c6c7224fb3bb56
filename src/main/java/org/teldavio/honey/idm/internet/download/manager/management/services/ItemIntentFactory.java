/*
 * Supplies, as a PendingIntentFactory, the pending intent that opens a download item, produced by
 * the item's own createOpenPendingIntent.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import android.app.PendingIntent;
import android.content.Context;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.util.PendingIntentFactory;

class ItemIntentFactory implements PendingIntentFactory {
    final ManageItemService service;

    ItemIntentFactory(ManageItemService service) {
        this.service = service;
    }

    @Override
    public PendingIntent buildPendingIntent(Context context, DownloadItem item) {
        return item.createOpenPendingIntent(context);
    }
}
