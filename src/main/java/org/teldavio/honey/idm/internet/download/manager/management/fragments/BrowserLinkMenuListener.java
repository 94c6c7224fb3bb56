/*
 * Carries out a link menu choice for one link. Index 0 opens the link in a new browser fragment
 * from BrowserActivity, index 1 starts a download of it, and other indexes do nothing.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.content.DialogInterface;

import org.teldavio.honey.idm.internet.download.manager.management.activities.BrowserActivity;
import org.teldavio.honey.idm.internet.download.manager.management.activities.BrowserMode;

class BrowserLinkMenuListener implements android.content.DialogInterface.OnClickListener {
    final BrowserFragment fragment;
    final String url;

    BrowserLinkMenuListener(BrowserFragment browserfragment, String urlVal) {
        fragment = browserfragment;
        url = urlVal;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            default:
                break;
            case 0:
                ((BrowserActivity) fragment.getActivity()).showNewBrowserFragment().loadAddress(url);
                break;
            case 1:
                // Redirect resolution is off in REPLACE_LINK mode and on in other modes. The index
                // order must match the browser_link_menu array.
                if (fragment.getNavigationMode() == BrowserMode.REPLACE_LINK) {
                    fragment.startDownload(url, false);
                } else {
                    fragment.startDownload(url, true);
                }
                break;
        }
    }

}
