/*
 * Dialog button handler that undoes filter edits: it returns the status filter to its backup and
 * then restarts loader 0 with the given callbacks. The restore comes first so the list is rebuilt
 * only after the filter is back to its backed-up state.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.content.DialogInterface;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;

import org.teldavio.honey.idm.internet.download.manager.management.data.StatusFilter;

final class RestoreStatusFilterClickListener implements DialogInterface.OnClickListener {
    final StatusFilter statusFilter;
    final LoaderManager loaderManager;
    final LoaderCallbacks loaderCallbacks;

    RestoreStatusFilterClickListener(StatusFilter statusFilter, LoaderManager loaderManager, LoaderCallbacks loaderCallbacks) {
        this.statusFilter = statusFilter;
        this.loaderManager = loaderManager;
        this.loaderCallbacks = loaderCallbacks;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.statusFilter.restoreBackup();
        this.loaderManager.restartLoader(0, null, this.loaderCallbacks);
    }
}
