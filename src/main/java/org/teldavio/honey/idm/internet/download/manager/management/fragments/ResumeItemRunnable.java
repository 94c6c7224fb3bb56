/*
 * Deferred single-item action for the fast resume in DownloadListFragment.update: when run, it
 * calls ManageItemService.resume for itemId, with the owner's activity looked up at that moment.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

class ResumeItemRunnable implements Runnable {

		final DownloadListFragment	owner;
		final long						itemId;

		ResumeItemRunnable(DownloadListFragment owner, long itemId) {
			this.owner = owner;
			this.itemId = itemId;
		}

		@Override
		public void run() {
			ManageItemService.resume(owner.getActivity(), itemId);
		}
	}
