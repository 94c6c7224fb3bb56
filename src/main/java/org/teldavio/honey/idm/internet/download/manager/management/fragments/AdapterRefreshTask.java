/*
 * A NetworkStateMonitor that makes the owning DownloadListFragment's adapter redraw whenever
 * onStateChanged fires; the fragment makes a new one in each onResume and releases it in onPause.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.content.Context;

import org.teldavio.honey.idm.internet.download.manager.management.util.NetworkStateMonitor;

class AdapterRefreshTask extends NetworkStateMonitor {

		final DownloadListFragment	owner;

		AdapterRefreshTask(DownloadListFragment owner, Context context, boolean onContentChange) {
			super(context, onContentChange);
			this.owner = owner;
		}

		@Override
		protected void onStateChanged() {
			// The super constructor's first check runs before owner is set.
			if (owner != null)
				((DownloadListFragment)owner).adapter.notifyDataSetChanged();
		}
	}
