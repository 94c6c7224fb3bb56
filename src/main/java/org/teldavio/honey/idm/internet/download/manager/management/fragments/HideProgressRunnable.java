/*
 * Hides the fragment's loadingIndicator when run, as the pair of ShowProgressRunnable. It needs
 * loadingIndicator to have been set by onViewCreated.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.view.View;

/**
 * INVISIBLE, so the indicator keeps its layout space.
 */
class HideProgressRunnable implements Runnable {

    final BrowserFragment fragment;

    HideProgressRunnable(BrowserFragment browserfragment) {
        fragment = browserfragment;
    }

    @Override
    public void run() {
        fragment.loadingIndicator.setVisibility(View.INVISIBLE);
    }

}
