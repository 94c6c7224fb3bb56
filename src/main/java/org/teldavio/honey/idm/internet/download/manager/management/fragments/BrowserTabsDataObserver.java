/*
 * Forwards changes of the tabs adapter to the menu adapter, whose rows after the fixed entries are
 * the tabs, so both lists refresh together.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.database.DataSetObserver;

class BrowserTabsDataObserver extends DataSetObserver {
    final BrowserTabsFragment owner;

    BrowserTabsDataObserver(BrowserTabsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        owner.menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        owner.menuAdapter.notifyDataSetInvalidated();
    }
}
