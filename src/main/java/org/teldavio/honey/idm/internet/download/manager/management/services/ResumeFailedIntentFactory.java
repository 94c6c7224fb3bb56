/*
 * Notification-action factory that maps a download item to the pending intent that resumes it.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import android.app.PendingIntent;
import android.content.Context;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.util.PendingIntentFactory;

/**
 * Delegates to ManageItemService.buildResumePendingIntent for the given item.
 */
class ResumeFailedIntentFactory implements PendingIntentFactory {
    final ManageItemService service;

    ResumeFailedIntentFactory(ManageItemService service) {
        this.service = service;
    }

    @Override
    public PendingIntent buildPendingIntent(Context context, DownloadItem item) {
        // Each call builds the resume intent anew from the context and item it receives.
        return ManageItemService.buildResumePendingIntent(context, item);
    }
}
