/*
 * Starts the group tutorial's swipe tip when its message arrives: scrolls to the top, builds the
 * animation if needed, and plays it.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial;

import android.os.Handler;
import android.os.Message;

class MimeGroupScrollHandler extends Handler {
	final MimeGroupsFragment fragment;

	MimeGroupScrollHandler(MimeGroupsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Skips all work if the fragment was detached while the message waited.
		if (fragment.isAdded()) {
			fragment.scrollView.scrollTo(0, 0);
			if (fragment.scheduler == null) {
				fragment.startAnimation();
			}
			// Still null when startAnimation found no activity, so play() is guarded.
			if (fragment.scheduler != null) {
				fragment.scheduler.play();
			}
		}
	}
}
