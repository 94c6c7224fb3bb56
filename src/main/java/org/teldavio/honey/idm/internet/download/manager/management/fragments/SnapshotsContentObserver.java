package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.database.ContentObserver;
import android.os.Handler;

class SnapshotsContentObserver extends ContentObserver {
    final BaseLoadingItemFragment owner;

    SnapshotsContentObserver(BaseLoadingItemFragment owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        owner.requestItemUpdate();
    }
}
