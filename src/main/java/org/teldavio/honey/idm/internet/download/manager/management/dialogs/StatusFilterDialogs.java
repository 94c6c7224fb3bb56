/*
 * Shows a dialog of checkable download statuses that filters the download list as the user taps.
 * The StatusFilter is the shared state. The row, select-all and deselect-all listeners change it,
 * mirror it in the list's check marks and restart loader 0, so the list reloads on each change.
 * backup saves the filter before the dialog shows, and both buttons get the filter, loader manager
 * and callbacks.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.StatusFilter;
import org.torbevex.android.compat.DialogCompat;

public class StatusFilterDialogs
{
	public static void showStatusFilter(Context host, LoaderManager loaderManager, LoaderCallbacks loaderCallbacks, StatusFilter statusFilter)
	{
		DialogCompat dc = DialogCompat.create(host);
		dc.setTitle(R.string.menu_filter_by_status);
			
		View linkView = createStatusFilterView(host, loaderManager, loaderCallbacks, statusFilter);
		
		dc.setView(linkView);
		
		dc.setNegativeButton(android.R.string.cancel, new RestoreStatusFilterClickListener(statusFilter, loaderManager, loaderCallbacks));
		dc.setPositiveButton(android.R.string.ok, new ApplyStatusFilterClickListener(statusFilter, loaderManager, loaderCallbacks));
		
		// backup runs before show, so the saved copy is the filter as it was before any click in
		// the dialog.
		statusFilter.backup();
		
		Dialog dialog = dc.getDialog();
		
		dialog.show();
	}
	
	protected static void uncheckAllStatuses(ListView listView, LoaderManager loaderManager, LoaderCallbacks loaderCallbacks, StatusFilter statusFilter)
	{
		statusFilter.uncheckAll();
		
		boolean[] checkedStatus = statusFilter.getChecked();
		setCheckedItems(listView, checkedStatus);
		
		// Restarting loader 0 with null args makes it reload through loaderCallbacks after each
		// change.
		loaderManager.restartLoader(0, null, loaderCallbacks);
	}
	
	/**
	 * Row i shows status i, so filter index and list position must match; the loop sets one row
	 * for each entry of checkedStatus.
	 */
	private static void setCheckedItems(ListView listView, boolean[] checkedStatus)
	{
		for(int i = 0; i < checkedStatus.length; i++)
		{
			listView.setItemChecked(i, checkedStatus[i]);
		}
	}
	
	private static View createStatusFilterView(Context host, LoaderManager loaderManager, LoaderCallbacks loaderCallbacks, StatusFilter statusFilter)
	{
		LayoutInflater inflater = LayoutInflater.from(host);
		
		View linkView = inflater.inflate(R.layout.d_status_filter, null);
		
		ListView listView = (ListView) linkView.findViewById(android.R.id.list);
		listView.setAdapter(ArrayAdapter.createFromResource(host, R.array.loading_statuses, android.R.layout.simple_list_item_multiple_choice));
		// Multiple choice lets the list keep a check state for each row, which
		// StatusItemClickListener reads on each tap.
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		
		listView.setOnItemClickListener(new StatusItemClickListener(statusFilter, listView, loaderManager, loaderCallbacks));
		
		boolean[] checkedStatus = statusFilter.getChecked();
		// The check marks start from the filter's current state.
		setCheckedItems(listView, checkedStatus);
		
		View selectAll = linkView.findViewById(R.id.menu_select_all);
		selectAll.setOnClickListener(new SelectAllClickListener(listView, loaderManager, loaderCallbacks, statusFilter));
		
		View deselectAll = linkView.findViewById(R.id.menu_deselect_all);
		deselectAll.setOnClickListener(new DeselectAllClickListener(listView, loaderManager, loaderCallbacks, statusFilter));
		
		return linkView;
	}
	
	protected static void checkAllStatuses(ListView listView, LoaderManager loaderManager, LoaderCallbacks loaderCallbacks, StatusFilter statusFilter)
	{
		statusFilter.checkAll();
		
		boolean[] checkedStatus = statusFilter.getChecked();
		setCheckedItems(listView, checkedStatus);
		
		loaderManager.restartLoader(0, null, loaderCallbacks);
	}
}
