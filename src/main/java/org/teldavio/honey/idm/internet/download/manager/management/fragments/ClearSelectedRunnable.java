/*
 * Deferred multi-item action built by handleMultiAction: when run, it passes the checkedItemIds
 * snapshot to ManageItemService.clearMultiple, using the owner's activity as it stands at run
 * time.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

class ClearSelectedRunnable implements Runnable {

		final DownloadListFragment	owner;
		final long[]				checkedItemIds;

		ClearSelectedRunnable(DownloadListFragment owner, long[] checkedItemIds) {
			this.owner = owner;
			this.checkedItemIds = checkedItemIds;
		}

		@Override
		public void run() {
			ManageItemService.clearMultiple(owner.getActivity(), checkedItemIds);
		}
	}
