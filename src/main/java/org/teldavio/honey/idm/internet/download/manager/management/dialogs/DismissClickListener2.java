package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.content.DialogInterface;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;

import org.teldavio.honey.idm.internet.download.manager.management.data.StatusFilter;

final class DismissClickListener2 implements DialogInterface.OnClickListener {
    final StatusFilter item;
    final LoaderManager fragment;
    final LoaderCallbacks loaderManager;

    DismissClickListener2(StatusFilter item, LoaderManager fragment, LoaderCallbacks loaderManager) {
        this.item = item;
        this.fragment = fragment;
        this.loaderManager = loaderManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.item.persist();
        this.fragment.restartLoader(0, null, this.loaderManager);
    }
}
