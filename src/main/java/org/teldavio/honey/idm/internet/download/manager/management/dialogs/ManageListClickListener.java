package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.view.View;
import android.widget.ListView;

import org.teldavio.honey.idm.internet.download.manager.management.data.StatusFilter;

final class ManageListClickListener implements View.OnClickListener {
    final ListView listView;
    final LoaderManager fragment;
    final LoaderCallbacks loaderManager;
    final StatusFilter item;

    ManageListClickListener(ListView listView, LoaderManager fragment, LoaderCallbacks loaderManager, StatusFilter item) {
        this.listView = listView;
        this.fragment = fragment;
        this.loaderManager = loaderManager;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        StatusFilterDialogs.uncheckAllStatuses(this.listView, this.fragment, this.loaderManager, this.item);
    }
}
