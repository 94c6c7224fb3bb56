/*
 * Carries a url and a bitmap into a Runnable that calls SnapshotsFragmentImpl.cacheSnapshot with
 * them. A RuntimeException is logged under "BrowserSnapshotsFragment_" and swallowed instead of
 * reaching the thread that runs it.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.graphics.Bitmap;

class SnapshotStoreRunnable implements Runnable {
    final SnapshotsFragmentImpl fragment;
    final String url;
    final Bitmap bitmap;

    SnapshotStoreRunnable(SnapshotsFragmentImpl fragment, String url, Bitmap bitmap) {
        this.fragment = fragment;
        this.url = url;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            fragment.cacheSnapshot(url, bitmap);
        } catch (RuntimeException re) {
            android.util.Log.e("BrowserSnapshotsFragment_", "A runtime exception was thrown while executing code in a runnable", re);
        }
    }
}
