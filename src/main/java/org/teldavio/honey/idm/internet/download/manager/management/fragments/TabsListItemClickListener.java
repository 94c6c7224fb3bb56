/*
 * Closes the tab tapped in the close-tabs dialog. That list uses the tabs adapter directly, so
 * getItemAtPosition yields the tab tag without any offset. A tag with no fragment is ignored.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.view.View;
import android.widget.AdapterView;

import org.teldavio.honey.idm.internet.download.manager.management.activities.BrowserActivity;

class TabsListItemClickListener implements AdapterView.OnItemClickListener {
    final BrowserTabsFragment owner;

    TabsListItemClickListener(BrowserTabsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        android.support.v4.app.FragmentManager manager = owner.getFragmentManager();
        String key = (String) parent.getItemAtPosition(position);
        BrowserFragment fragment = (BrowserFragment) manager.findFragmentByTag(key);
        if (fragment != null) {
            ((BrowserActivity) owner.getActivity()).removeFragment(fragment, false);
        }
    }
}
