/*
 * Creates the snapshots fragment: build() makes a SnapshotsFragmentImpl, attaches the builder's
 * arguments Bundle and returns it as a BrowserSnapshotsFragment.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.os.Bundle;

public class BrowserSnapshotsFragmentBuilder {

    private Bundle arguments = new Bundle();

    BrowserSnapshotsFragmentBuilder() {
    }

    public BrowserSnapshotsFragment build() {
        SnapshotsFragmentImpl fragment = new SnapshotsFragmentImpl();
        fragment.setArguments(arguments);
        return fragment;
    }
}
