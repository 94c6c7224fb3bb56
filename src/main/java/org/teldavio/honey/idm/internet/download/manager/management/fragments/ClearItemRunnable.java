/*
 * Deferred single-item action for DownloadListFragment.update: when run, it calls
 * ManageItemService.removeSavingFile for itemId, fetching the owner's activity at run time rather
 * than at construction.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

class ClearItemRunnable implements Runnable {

		final DownloadListFragment	owner;
		final long						itemId;

		ClearItemRunnable(DownloadListFragment owner, long itemId) {
			this.owner = owner;
			this.itemId = itemId;
		}

		@Override
		public void run() {
			ManageItemService.removeSavingFile(owner.getActivity(), itemId);
		}
	}
