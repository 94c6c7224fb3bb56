/*
 * Binds the shared item-sync logic of ItemSyncManager to BetterDownloaderService. It supplies the
 * intent that targets that service and treats an item as ready only when it is non-null and in
 * progress. It moves an item into the in-progress state through ManageItemService.inProgress.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.util.ItemSyncManager;

public class BetterDownloaderHandler extends ItemSyncManager {

    public BetterDownloaderHandler(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected Intent createServiceIntent(Context context) {
        return new Intent(context, BetterDownloaderService.class);
    }

    @Override
    protected void startStatusService(Context context, DownloadItem item) {
        AppLog.logInfo("BetterDownloaderService", "trasiting to in progress ", item);
        ManageItemService.inProgress(context, item);
    }

    @Override
    protected boolean isItemReady(DownloadItem item) {
        return item != null && item.isInProgress();
    }
}
