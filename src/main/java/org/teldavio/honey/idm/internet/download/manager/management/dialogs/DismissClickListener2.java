package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.content.DialogInterface;
import android.support.v4.app.af;
import android.support.v4.app.ag;

import org.teldavio.honey.idm.internet.download.manager.management.data.StatusFilter;

final class DismissClickListener2 implements DialogInterface.OnClickListener {
    final StatusFilter item;
    final af fragment;
    final ag loaderManager;

    DismissClickListener2(StatusFilter item, af fragment, ag loaderManager) {
        this.item = item;
        this.fragment = fragment;
        this.loaderManager = loaderManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.item.dismiss();
        this.fragment.b(0, null, this.loaderManager);
    }
}
