/*
 * Deferred multi-item action built by handleMultiAction: when run, it passes the checkedItemIds
 * snapshot to ManageItemService.pauseMultiple, with the owner's activity looked up at that moment.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

class PauseSelectedRunnable implements Runnable {

		final DownloadListFragment	owner;
		final long[]				checkedItemIds;

		PauseSelectedRunnable(DownloadListFragment owner, long[] checkedItemIds) {
			this.owner = owner;
			this.checkedItemIds = checkedItemIds;
		}

		@Override
		public void run() {
			ManageItemService.pauseMultiple(owner.getActivity(), checkedItemIds);
		}
	}
