/*
 * Re-lays out the start page grid on every adapter change by calling refreshRows; invalidation is
 * not handled.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.database.DataSetObserver;

class PopularPagesDataObserver extends DataSetObserver {
    final BrowserStartPageFragment owner;

    PopularPagesDataObserver(BrowserStartPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        owner.refreshRows();
    }
}
