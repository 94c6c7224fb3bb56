/*
 * Used as a cursor mapper: each mapped row becomes one setPending call on the service, handled one
 * row at a time.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import android.net.Uri;

import org.teldavio.honey.idm.internet.download.manager.management.util.UriCursorMapper;

/**
 * For each row Uri, calls ManageItemService.setPending with false.
 */
class UnscheduleInWindowCallback extends UriCursorMapper {
    final ManageItemService service;

    UnscheduleInWindowCallback(ManageItemService service) {
        this.service = service;
    }

    protected void processUri(Uri uri) {
        service.setPending(uri, false);
    }

    @Override
    protected void processRow(Object object) {
        // The mapper must be fed Uri rows, since the cast fails on anything else.
        processUri((Uri) object);
    }
}
