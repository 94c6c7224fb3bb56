/*
 * Clears FastActionsListView.activePanel whenever the list's adapter reports changed or
 * invalidated data.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.database.DataSetObserver;

/**
 * Watches the list's own adapter. When its data changes the rows are rebuilt, so the panel of the
 * dragged row is looked up again on the next move.
 */
class FastActionsAdapterObserver extends DataSetObserver {
	final FastActionsListView listView;

	FastActionsAdapterObserver(FastActionsListView listView) {
		this.listView = listView;
	}

	@Override
	public void onChanged() {
		listView.activePanel = null;
	}

	@Override
	public void onInvalidated() {
		// Same reset as onChanged.
		listView.activePanel = null;
	}
}
