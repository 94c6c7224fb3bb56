/*
 * Applies the start page checkbox to the launcher setting: each checked change passes the new
 * state and the owner's activity to BrowserActivity.setLauncherEnabled.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.widget.CompoundButton;

import org.teldavio.honey.idm.internet.download.manager.management.activities.BrowserActivity;

class LauncherCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BrowserStartPageFragment owner;

    LauncherCheckListener(BrowserStartPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BrowserActivity.setLauncherEnabled(owner.getActivity(), isChecked);
    }
}
