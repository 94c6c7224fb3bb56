/*
 * Called after the snapshot memory cache gains or loses an entry.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

public interface SnapshotListener {
	public void onSnapshotsChanged();
}
