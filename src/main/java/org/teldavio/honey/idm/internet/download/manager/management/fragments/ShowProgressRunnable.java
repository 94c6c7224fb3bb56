/*
 * Makes loadingIndicator visible when run, as the counterpart of HideProgressRunnable.
 * loadingIndicator must already have been found by onViewCreated.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.view.View;

/**
 * Shows loadingIndicator.
 */
class ShowProgressRunnable implements Runnable {
    final BrowserFragment fragment;

    ShowProgressRunnable(BrowserFragment browserfragment) {
        fragment = browserfragment;

    }

    @Override
    public void run() {
        fragment.loadingIndicator.setVisibility(View.VISIBLE);
    }

}
