/*
 * Deferred single-item action for the fast pause in DownloadListFragment.update: when run, it
 * calls ManageItemService.pause for itemId, with the owner's activity looked up at that moment.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

class PauseItemRunnable implements Runnable {

		final DownloadListFragment	owner;
		final long						itemId;

		PauseItemRunnable(DownloadListFragment owner, long itemId) {
			this.owner = owner;
			this.itemId = itemId;
		}

		@Override
		public void run() {
			ManageItemService.pause(owner.getActivity(), itemId);
		}
	}
