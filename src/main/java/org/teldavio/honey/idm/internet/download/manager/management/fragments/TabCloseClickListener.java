/*
 * Closes a tab from its close button. The button's tag, set by BrowserTabsAdapter, holds the
 * BrowserFragment, and a null tag makes the click do nothing.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.view.View;

import org.teldavio.honey.idm.internet.download.manager.management.activities.BrowserActivity;

class TabCloseClickListener implements View.OnClickListener {
    final BrowserTabsFragment owner;

    TabCloseClickListener(BrowserTabsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        BrowserFragment window = (BrowserFragment) v.getTag();
        if (window != null) {
            ((BrowserActivity) owner.getActivity()).removeFragment(window, false);
        }
    }
}
