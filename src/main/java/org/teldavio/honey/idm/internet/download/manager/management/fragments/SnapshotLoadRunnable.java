/*
 * Runs SnapshotsFragmentImpl.loadSnapshot for one url as a Runnable. A RuntimeException is logged
 * under "BrowserSnapshotsFragment_" and not rethrown, so it does not escape run.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

class SnapshotLoadRunnable implements Runnable {
    final SnapshotsFragmentImpl fragment;
    final String url;

    SnapshotLoadRunnable(SnapshotsFragmentImpl fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            fragment.loadSnapshot(url);
        } catch (RuntimeException re) {
            android.util.Log.e("BrowserSnapshotsFragment_", "A runtime exception was thrown while executing code in a runnable", re);
        }
    }
}
