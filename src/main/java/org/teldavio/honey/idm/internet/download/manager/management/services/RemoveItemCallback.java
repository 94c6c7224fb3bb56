package org.teldavio.honey.idm.internet.download.manager.management.services;

import android.net.Uri;

import org.teldavio.honey.idm.internet.download.manager.management.util.UriCursorMapper;

/**
 * For each row Uri, calls ManageItemService.setPendingFor with false.
 */
class RemoveItemCallback extends UriCursorMapper {
    final ManageItemService service;

    RemoveItemCallback(ManageItemService service) {
        this.service = service;
    }

    protected void processUri(Uri uri) {
        ManageItemService.setPendingFor(service, uri, false);
    }

    @Override
    protected void processRow(Object object) {
        processUri((Uri) object);
    }
}
