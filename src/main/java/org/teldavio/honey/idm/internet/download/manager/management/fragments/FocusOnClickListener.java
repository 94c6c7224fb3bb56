/*
 * Gives a clicked view input focus if it lacks it; BrowserFragment sets this listener on its
 * WebView.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.view.View;

class FocusOnClickListener implements android.view.View.OnClickListener {
    final BrowserFragment fragment;

    FocusOnClickListener(BrowserFragment browserfragment) {
        fragment = browserfragment;

    }

    @Override
    public void onClick(View v) {
        if (!v.hasFocus()) {
            v.requestFocus();
        }
    }

}
