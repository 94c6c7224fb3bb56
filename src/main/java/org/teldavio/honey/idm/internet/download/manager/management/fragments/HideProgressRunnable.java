package org.teldavio.honey.idm.internet.download.manager.management.fragments;

/**
 * 4 is View.INVISIBLE, so the indicator keeps its layout space.
 */
class HideProgressRunnable implements Runnable {

    final BrowserFragment fragment;

    HideProgressRunnable(BrowserFragment browserfragment) {
        fragment = browserfragment;
    }

    @Override
    public void run() {
        fragment.loadingIndicator.setVisibility(4);
    }

}
