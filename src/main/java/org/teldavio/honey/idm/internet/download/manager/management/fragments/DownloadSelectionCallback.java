/*
 * Runs the multi-select action mode for DownloadListFragment's list. When the mode is created it
 * inflates the multiactions menu into it, and each menu click is forwarded to the fragment's
 * handleMultiAction, logged, and reported as handled. The fragment creates it in onActivityCreated
 * and keeps it as multiSelector, which ItemLongClickListener and select-all use to start the mode.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.torbevex.android.compat.ActionModeCompat;
import org.torbevex.android.compat.CompatFragmentActivity;
import org.torbevex.android.compat.ListChoiceModeCallback;

final class DownloadSelectionCallback extends ListChoiceModeCallback {
		final DownloadListFragment	owner;
		DownloadSelectionCallback(DownloadListFragment owner, CompatFragmentActivity activity,
			ListView mListView) {
			super(activity, mListView);
			this.owner = owner;
		}

		@Override
		public boolean onCreateActionMode(ActionModeCompat mode, Menu menu) {
			owner.getActivity().getMenuInflater().inflate(R.menu.multiactions, menu);
			return true;
		}

		@Override
		public boolean onActionItemClicked(ActionModeCompat mode, MenuItem item) {
			owner.handleMultiAction(item.getItemId());
			AppLog.logInfo("LoadingListFragment", "triggered ", item);
			return true;
		}
	}
