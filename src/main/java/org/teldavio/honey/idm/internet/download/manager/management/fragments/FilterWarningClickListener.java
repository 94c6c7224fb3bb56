/*
 * Opens the owner's status filter dialog when the status filter warning view, wired up in
 * onViewCreated, is tapped.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.view.View;

class FilterWarningClickListener implements View.OnClickListener {

		final DownloadListFragment	owner;

		FilterWarningClickListener(DownloadListFragment owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			owner.showFilterDialog();
		}
	}
