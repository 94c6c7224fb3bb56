/*
 * Click handler for the select-all control in the status filter view; it holds what
 * checkAllStatuses needs: the list, the filter and the loader pieces.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.view.View;
import android.widget.ListView;

import org.teldavio.honey.idm.internet.download.manager.management.data.StatusFilter;

final class SelectAllClickListener implements android.view.View.OnClickListener
{
	/**
	 * StatusFilterDialogs passes this same filter instance to the view's other listeners, so a
	 * change made here is seen by all of them.
	 */
	final StatusFilter filter;

	final ListView listView;
	final LoaderManager loaderManager;
	final LoaderCallbacks loaderCallbacks;

	SelectAllClickListener(ListView listView, LoaderManager loaderManager,
			LoaderCallbacks loaderCallbacks, StatusFilter filter)
	{
		this.listView = listView;
		this.loaderManager = loaderManager;
		this.loaderCallbacks = loaderCallbacks;
		this.filter = filter;
	}

	@Override
	public void onClick(View v)
	{
		// Select-all goes through checkAllStatuses, which checks every status, updates the rows
		// and reloads.
		StatusFilterDialogs.checkAllStatuses(listView, loaderManager, loaderCallbacks, filter);
	}
}
