package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.support.v4.app.af;
import android.support.v4.app.ag;
import android.view.View;
import android.widget.ListView;

import org.teldavio.honey.idm.internet.download.manager.management.data.StatusFilter;

final class ManageListClickListener implements View.OnClickListener {
    final ListView listView;
    final af fragment;
    final ag loaderManager;
    final StatusFilter item;

    ManageListClickListener(ListView listView, af fragment, ag loaderManager, StatusFilter item) {
        this.listView = listView;
        this.fragment = fragment;
        this.loaderManager = loaderManager;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        StatusFilterDialogs.applyStatusFilter(this.listView, this.fragment, this.loaderManager, this.item);
    }
}
