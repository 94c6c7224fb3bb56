/*
 * Tap handler for one row of the status filter list: copies that row's check state into the filter
 * and restarts loader 0 so the list reloads.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.teldavio.honey.idm.internet.download.manager.management.data.StatusFilter;

final class StatusItemClickListener implements AdapterView.OnItemClickListener
{
	final StatusFilter statusFilter;
	final ListView listView;
	final LoaderManager loaderManager;
	final LoaderCallbacks loaderCallbacks;

	StatusItemClickListener(StatusFilter statusFilter, ListView listView,
			LoaderManager loaderManager,
			LoaderCallbacks loaderCallbacks)
	{
		this.statusFilter = statusFilter;
		this.listView = listView;
		this.loaderManager = loaderManager;
		this.loaderCallbacks = loaderCallbacks;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// In multiple-choice mode the list flips the row's check before calling this, so this is
		// the new state; tapping an unchecked row 2 sets status 2 to true.
		boolean checked = listView.isItemChecked(position);

		statusFilter.setChecked(position, checked);
		
		loaderManager.restartLoader(0, null, loaderCallbacks);
	}
}
