/*
 * Calls toggleExpanded on the owning ItemFullInfoFragment for every click on the view it is
 * attached to.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.view.View;

class FullInfoClickListener implements View.OnClickListener {
    final ItemFullInfoFragment owner;

    FullInfoClickListener(ItemFullInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.toggleExpanded();
    }
}
