/*
 * Content observer that turns every change notice, whatever its selfChange flag, into one
 * requestItemUpdate call on the owning fragment, delivered on the given handler's thread.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.database.ContentObserver;
import android.os.Handler;

class ItemContentObserver extends ContentObserver {
    final BaseLoadingItemFragment owner;

    ItemContentObserver(BaseLoadingItemFragment owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        owner.requestItemUpdate();
    }
}
