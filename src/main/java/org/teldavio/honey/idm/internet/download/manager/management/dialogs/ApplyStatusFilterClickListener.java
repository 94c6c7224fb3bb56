/*
 * Dialog button handler that saves the status filter and then reloads the list. persist() runs
 * before restartLoader, so the filter is already saved when loader 0 is made again through
 * callbacks.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.content.DialogInterface;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;

import org.teldavio.honey.idm.internet.download.manager.management.data.StatusFilter;

final class ApplyStatusFilterClickListener implements DialogInterface.OnClickListener {
    final StatusFilter statusFilter;
    final LoaderManager loaderManager;
    final LoaderCallbacks callbacks;

    ApplyStatusFilterClickListener(StatusFilter statusFilter, LoaderManager loaderManager, LoaderCallbacks callbacks) {
        this.statusFilter = statusFilter;
        this.loaderManager = loaderManager;
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.statusFilter.persist();
        // restartLoader discards any existing loader with id 0 and its data, then asks callbacks
        // for a new one.
        this.loaderManager.restartLoader(0, null, this.callbacks);
    }
}
