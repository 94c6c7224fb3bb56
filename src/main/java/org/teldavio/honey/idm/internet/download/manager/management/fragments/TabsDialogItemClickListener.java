/*
 * Handles taps in the window menu dialog using the position order of BrowserTabsMenuAdapter: six
 * fixed actions, then the tabs. The dialog is dismissed after every tap.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.teldavio.honey.idm.internet.download.manager.management.activities.BrowserActivity;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivity;

class TabsDialogItemClickListener implements AdapterView.OnItemClickListener {
    final BrowserTabsFragment owner;
    final Dialog dialog;

    TabsDialogItemClickListener(BrowserTabsFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        BrowserActivity activity = (BrowserActivity) owner.getActivity();
        if (position == 0) {
            activity.showStartPage();
        } else if (position == 1) {
            activity.showBookmarks();
        } else if (position == 2) {
            activity.showHistory();
        } else if (position == 5) {
            activity.requestExit();
        } else if (position == 3) {
            // Opens a new tab and shows its address dialog right away.
            activity.showNewBrowserFragment().showAddressDialog();
        } else if (position == 4) {
            Intent intent = new Intent(owner.getActivity(), LoadingListActivity.class);
            owner.startActivity(intent);
        } else {
            // Tab rows start at position 6. getItemAtPosition goes through the menu adapter, which
            // shifts the position back to a tab tag.
            String key = (String) parent.getItemAtPosition(position);
            activity.showFragment(owner.getFragmentManager().findFragmentByTag(key), null);
        }
        dialog.dismiss();
    }
}
