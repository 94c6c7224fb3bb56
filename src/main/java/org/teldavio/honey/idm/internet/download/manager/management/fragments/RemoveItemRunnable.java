/*
 * Deferred single-item action for the fast remove in DownloadListFragment.update: when run, it
 * calls ManageItemService.remove for itemId, with the owner's activity looked up at that moment.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

class RemoveItemRunnable implements Runnable {

		final DownloadListFragment	owner;
		final long						itemId;

		RemoveItemRunnable(DownloadListFragment owner, long itemId) {
			this.owner = owner;
			this.itemId = itemId;
		}

		@Override
		public void run() {
			ManageItemService.remove(owner.getActivity(), itemId);
		}
	}
