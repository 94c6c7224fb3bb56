/*
 * Cursor row mapper that schedules each row's item. It loads the record by Uri, marks it
 * scheduled, writes it back, and then asks ManageItemService to notify the downloader.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import android.net.Uri;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.util.UriCursorMapper;

class ScheduleItemCallback extends UriCursorMapper {
    final ManageItemService service;
    /**
     * Used both to read the item and to store its new state.
     */
    final LoadDataAccess dataStore;

    ScheduleItemCallback(ManageItemService service, LoadDataAccess dataStore) {
        this.service = service;
        this.dataStore = dataStore;
    }

    /**
     * The item is saved after markScheduled and before notifyDownloader, so the service works
     * from the stored record.
     */
    protected void scheduleItem(Uri uri) {
        DownloadItem item = dataStore.findByUri(uri);
        item.markScheduled();
        dataStore.updateItem(item);
        service.notifyDownloader(item);
    }

    @Override
    protected void processRow(Object object) {
        // Every row object must be a Uri, or the cast throws ClassCastException.
        scheduleItem((Uri) object);
    }
}
