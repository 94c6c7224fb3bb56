package org.teldavio.honey.idm.internet.download.manager.management.fragments;

/**
 * Shows loadingIndicator; 0 is View.VISIBLE.
 */
class ShowProgressRunnable implements Runnable {
    final BrowserFragment fragment;

    ShowProgressRunnable(BrowserFragment browserfragment) {
        fragment = browserfragment;

    }

    @Override
    public void run() {
        fragment.loadingIndicator.setVisibility(0);
    }

}
