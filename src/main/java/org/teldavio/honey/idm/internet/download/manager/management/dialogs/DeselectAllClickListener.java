/*
 * Button click handler that holds the list view, loader manager, loader callbacks and status
 * filter it was built with. On each click it passes all four to
 * StatusFilterDialogs.uncheckAllStatuses. It keeps no state of its own, so every click repeats the
 * same call with the same objects.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.view.View;
import android.widget.ListView;

import org.teldavio.honey.idm.internet.download.manager.management.data.StatusFilter;

final class DeselectAllClickListener implements View.OnClickListener {
    final ListView listView;
    final LoaderManager loaderManager;
    final LoaderCallbacks loaderCallbacks;
    final StatusFilter statusFilter;

    DeselectAllClickListener(ListView listView, LoaderManager loaderManager, LoaderCallbacks loaderCallbacks, StatusFilter statusFilter) {
        this.listView = listView;
        this.loaderManager = loaderManager;
        this.loaderCallbacks = loaderCallbacks;
        this.statusFilter = statusFilter;
    }

    @Override
    public void onClick(View v) {
        StatusFilterDialogs.uncheckAllStatuses(this.listView, this.loaderManager, this.loaderCallbacks, this.statusFilter);
    }
}
