/*
 * Shows the download list through a loader from LoadDataAccess and handles the actions on it. A
 * single click reports the row's Uri to a SelectionListener. Long presses and select-all start a
 * multi-choice mode whose menu lands in handleMultiAction, while per-row fast actions land in
 * update; both wrap ManageItemService calls in small Runnables sent through
 * ConfirmOperationDialog. Lifecycle order matters: onCreate sets dialogHost and statusFilter,
 * onViewCreated builds statusFilterWarning, and onActivityCreated creates the adapter and the list
 * listeners that later calls use. selectedUri and the status filter are kept across recreation in
 * the saved-state Bundle.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.HelperProvider;
import org.teldavio.honey.idm.internet.download.manager.management.adapters.DownloadListAdapter;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.data.StatusFilter;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.ConfirmOperationDialog;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.StatusFilterDialogs;
import org.teldavio.honey.idm.internet.download.manager.management.tasks.OpenItemFileTask;
import org.teldavio.honey.idm.internet.download.manager.management.tasks.NewTipTask;
import org.teldavio.honey.idm.internet.download.manager.management.tasks.SdCardWarningTask;
import org.teldavio.honey.idm.internet.download.manager.management.util.NetworkStateMonitor;
import org.teldavio.honey.idm.internet.download.manager.management.util.SortOrder;
import org.teldavio.honey.idm.internet.download.manager.management.views.FadeVisibility;
import org.torbevex.android.commons.views.list.fastactions.ActionItem;
import org.torbevex.android.commons.views.list.fastactions.FastActionUpdater;
import org.torbevex.android.commons.views.list.fastactions.FastActionsListView;
import org.torbevex.android.compat.CompatFragmentActivity;
import org.torbevex.android.compat.ListChoiceModeCallback;

public class DownloadListFragment extends ListFragment implements LoaderCallbacks, FastActionUpdater {
	/**
	 * Bundle key under which onSaveInstanceState stores selectedUri and onActivityCreated reads it
	 * back.
	 */
	private static final String		SELECTED_URI	= "selectedUri";

	/**
	 * Category handed to LoadDataAccess.createListLoader; it is 0 until setCategoryFilter is
	 * called.
	 */
	private int						categoryFilter;
	/**
	 * Sort order shared by the loader and the adapter; requestScrollToBottom has an effect only
	 * while it is ASC.
	 */
	private SortOrder				sortOrder		= SortOrder.DESC;
	private SelectionListener		selectionListener;
	/**
	 * Package-private because AdapterRefreshTask calls notifyDataSetChanged on it; null until
	 * onActivityCreated.
	 */
	DownloadListAdapter				adapter;
	/**
	 * Package-private so ItemLongClickListener can start choice mode; null until
	 * onActivityCreated.
	 */
	ListChoiceModeCallback			multiSelector;
	/**
	 * Uri of the row last reported to selectionListener, or null when the list was empty.
	 */
	private Uri						selectedUri;
	private StatusFilter			statusFilter;
	/**
	 * Obtained from the activity's HelperProvider in onCreate and passed to NewTipTask,
	 * SdCardWarningTask and each ConfirmOperationDialog.
	 */
	private com.b.c.e				dialogHost;
	/**
	 * Built in onViewCreated; after each load it fades in while any status is unchecked and fades
	 * out when all are checked.
	 */
	private FadeVisibility			statusFilterWarning;
	/**
	 * Set by requestScrollToBottom and cleared by handleCursor once it has scrolled.
	 */
	private boolean					scrollToBottom;
	/**
	 * Created in onResume() and released in onPause(); null outside that span.
	 */
	private NetworkStateMonitor		dataObserver;

	/**
	 * Invert the checked state of every item
	 * */
	private void invertSelection() {
		// Each row from 0 to count-1 is flipped: with four rows where rows 0 and 2 are checked,
		// rows 1 and 3 end up checked.
		ListView list = getListView();
		int start = list.getCount();
		for (int i = 0; i < start; i++) {
			boolean selected = list.isItemChecked(i);
			list.setItemChecked(i, !selected);
		}
	}

	/**
	 * Clear all selections
	 * */
	private void deselectAll() {
		ListView list = getListView();
		int start = list.getCount();
		for (int i = 0; i < start; i++) {
			list.setItemChecked(i, false);
		}
	}

	/**
	 * Select all items
	 * */
	private void selectAll() {
		ListView list = getListView();
		int start = list.getCount();
		for (int i = 0; i < start; i++) {
			list.setItemChecked(i, true);
		}
	}

	/**
	 * Scroll to the bottom of the list on next loading iteration
	 * */
	public void requestScrollToBottom() {
		if (sortOrder == SortOrder.ASC) {
			scrollToBottom = true;
		}
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// The loader captures sortOrder, categoryFilter and statusFilter now, so later changes apply
		// only to a loader created afterwards.
		Context context = getActivity();
		Loader loader = LoadDataAccess.createListLoader(context, sortOrder, categoryFilter, statusFilter);
		return loader;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_loading_list, null);
	}

	/**
	 * Nothing is reported when there is no listener. On an empty list the listener gets a null Uri
	 * with isAutomatic false, whatever the argument; otherwise it gets the Uri built from id.
	 */
	protected void notifyItemSelected(long id, int position, boolean isAutomatic) {
		if (selectionListener != null) {
			if (getListView().getCount() == 0) {
				selectedUri = null;
				selectionListener.onSelectionChanged(null, false);
			}else {
				selectedUri = LoadDataAccess.uriForId(id);
				selectionListener.onSelectionChanged(selectedUri, isAutomatic);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The cast requires the hosting activity to implement HelperProvider; if it does not, a
		// ClassCastException is thrown here.
		dialogHost = ((HelperProvider)getActivity()).getHelper();
		statusFilter = new StatusFilter(getActivity());
		// Only a fresh start honours the notification filter intent; a recreated fragment restores
		// its saved status filter instead.
		if (savedInstanceState == null) {
			Intent intent = getActivity().getIntent();
			if (intent != null && "ld.list.ACTION_FILTER_BY_NOTIFICATION".equals(intent.getAction())) {
				statusFilter.uncheckAll();
				int notificationId = intent.getIntExtra("notification_id", -1);
				// show only the downloads with the status the notification was about
				switch (notificationId) {
					// For example, notification_id 6 leaves only status 2 checked, and both 7 and
					// 9 leave only status 4; any other id, including the default of -1, checks
					// every status.
					case 6 :
						statusFilter.setChecked(2, true);
						break;
					case 7 :
						statusFilter.setChecked(4, true);
						break;
					case 8 :
						statusFilter.setChecked(3, true);
						break;
					case 9 :
						statusFilter.setChecked(4, true);
						break;
					default :
						statusFilter.checkAll();
						break;
				}
			}else {
				statusFilter.restoreState(savedInstanceState);
			}
		}else {
			statusFilter.restoreState(savedInstanceState);
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		adapter.swapCursor(null);
	}

	/**
	 * Swaps in the new cursor and then selects the last row if a scroll was requested: with 12
	 * rows that is position 11. The flag is then cleared, so only one load scrolls.
	 */
	public void handleCursor(Loader loader, Cursor data) {
		adapter.swapCursor(data);
		if (scrollToBottom) {
			int position = adapter.getCount() - 1;
			getListView().setSelection(position);
			scrollToBottom = false;
		}
		if (statusFilter.isAllChecked()) {
			statusFilterWarning.setVisibilityAnimated(View.GONE);
		}else {
			statusFilterWarning.setVisibilityAnimated(View.VISIBLE);
		}
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		handleCursor(loader, (Cursor)data);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Items are added only when they are missing, so preparing the menu again does not
		// duplicate them; order values 3 and 4 put select-all before the filter item.
		if (menu.findItem(R.id.menu_select_all) == null) {
			menu.add(Menu.NONE, R.id.menu_select_all, 3, R.string.menu_select_all).setIcon(
				R.drawable.ic_menu_selectall);
		}
		if (menu.findItem(R.id.menu_filter_by_status) == null) {
			menu.add(Menu.NONE, R.id.menu_filter_by_status, 4, R.string.menu_filter_by_status)
				.setIcon(R.drawable.ic_menu_filter);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Started on every view creation; SdCardWarningTask runs only on API level FROYO and
		// newer.
		new NewTipTask(getActivity(), view, dialogHost).execute();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			new SdCardWarningTask(getActivity(), view, dialogHost).execute();
		}
		statusFilterWarning = new FadeVisibility(view
			.findViewById(R.id.status_filter_warning));
		// Tapping the warning opens the same status filter dialog as the menu item does.
		statusFilterWarning.setClickListener(new FilterWarningClickListener(this));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// In CHOICE_MODE_MULTIPLE a tap belongs to the check state, so the listener is told about
		// a selection only outside that mode, with isAutomatic true.
		if (getListView().getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE) {
			notifyItemSelected(id, position, true);
		}
	}

	public void setSelectionListener(SelectionListener listener) {
		this.selectionListener = listener;
	}

	@Override
	public void update(final ActionItem actionItem, final long id) {
		// Each fast action goes through ConfirmOperationDialog with its own preference name;
		// opening runs OpenItemFileTask with no confirmation.
		switch (actionItem.actionId) {
			case R.id.menu_clear :
				new ConfirmOperationDialog()
					.setOperationText(R.string.menu_clear)
					.setPrefName("confirm.fastClear")
					.setOperation(new ClearItemRunnable(this, id))
					.confirmOrRun(getActivity(), dialogHost);
				break;
			case R.id.menu_remove :
				new ConfirmOperationDialog()
					.setOperationText(R.string.menu_remove)
					.setPrefName("confirm.fastRemove")
					.setOperation(new RemoveItemRunnable(this, id))
					.confirmOrRun(getActivity(), dialogHost);
				break;
			case R.id.menu_resume :
				new ConfirmOperationDialog()
					.setOperationText(R.string.menu_resume)
					.setPrefName("confirm.fastResume")
					.setOperation(new ResumeItemRunnable(this, id))
					.confirmOrRun(getActivity(), dialogHost);
				break;
			case R.id.menu_pause :
				new ConfirmOperationDialog()
					.setOperationText(R.string.menu_pause)
					.setPrefName("confirm.fastPause")
					.setOperation(new PauseItemRunnable(this, id))
					.confirmOrRun(getActivity(), dialogHost);
				break;
			case R.id.menu_open :
				new OpenItemFileTask(getActivity())
					.execute(Long.valueOf(id));
				break;
			default :
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		if (item.getItemId() == R.id.menu_select_all) {
			// Select-all first enters choice mode at the current selection position, then checks
			// every row, and returns true as handled.
			multiSelector.startChoiceMode(getSelectedItemPosition());
			selectAll();
			result = true;
		}else {
			if (item.getItemId() == R.id.menu_filter_by_status) {
				// The filter dialog opens, but the return value still comes from the superclass.
				showFilterDialog();
			}
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	public void setCategoryFilter(int categoryFilter) {
		this.categoryFilter = categoryFilter;
	}

	protected void handleMultiAction(int actionId) {
		// The checked ids are read once before the switch, so each confirmed operation acts on the
		// selection as it stood when the action was chosen.
		long[] checkedItemIds = multiSelector.getCheckedItemIds();
		switch (actionId) {
			case R.id.menu_select_all :
				selectAll();
				break;
			case R.id.menu_deselect_all :
				deselectAll();
				break;
			case R.id.menu_clear :
				new ConfirmOperationDialog()
					.setOperationText(R.string.menu_clear)
					.setPrefName("confirm.selectClear")
					.setOperation(new ClearSelectedRunnable(this, checkedItemIds))
					.confirmOrRun(getActivity(), dialogHost);
				break;
			case R.id.menu_remove :
				new ConfirmOperationDialog()
					.setOperationText(R.string.menu_remove)
					.setPrefName("confirm.selectRemove")
					.setOperation(new RemoveSelectedRunnable(this, checkedItemIds))
					.confirmOrRun(getActivity(), dialogHost);
				break;
			case R.id.menu_resume :
				new ConfirmOperationDialog()
					.setOperationText(R.string.menu_resume)
					.setPrefName("confirm.selectResume")
					.setOperation(new ResumeSelectedRunnable(this, checkedItemIds))
					.confirmOrRun(getActivity(), dialogHost);
				break;
			case R.id.menu_pause :
				new ConfirmOperationDialog()
					.setOperationText(R.string.menu_pause)
					.setPrefName("confirm.selectPause")
					.setOperation(new PauseSelectedRunnable(this, checkedItemIds))
					.confirmOrRun(getActivity(), dialogHost);
				break;
			case R.id.menu_invert_selection :
				invertSelection();
				break;
			default :
				break;
		}
	}

	protected void showFilterDialog() {
		// StatusFilterDialogs receives the loader manager and this fragment as loader callbacks,
		// together with the shared statusFilter.
		StatusFilterDialogs.showStatusFilter(getActivity(), getLoaderManager(), this, statusFilter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loader id 0 delivers its cursors to onLoadFinished, which hands them to the adapter.
		getLoaderManager().initLoader(0, null, this);
		adapter = new DownloadListAdapter(getActivity());
		adapter.setSortOrder(sortOrder);
		setListAdapter(adapter);
		// Without a listener the saved Uri is not read back; with one, the listener hears the
		// restored Uri, or null, with isAutomatic false.
		if (selectionListener != null) {
			if (savedInstanceState != null) {
				selectedUri = savedInstanceState.getParcelable(SELECTED_URI);
			}
			selectionListener.onSelectionChanged(selectedUri, false);
		}
		// The casts below require the layout's list view to be a FastActionsListView, or they
		// throw ClassCastException; the left and right fast-action menus come from resources, and
		// their triggers reach update.
		multiSelector = new DownloadSelectionCallback(this,
			(CompatFragmentActivity)getActivity(), getListView());
		((FastActionsListView)getListView()).setOnItemLongClickListener(new ItemLongClickListener(
			this));
		((FastActionsListView)getListView()).setOnFastActionTriggeredListener(this);
		((FastActionsListView)getListView()).setLeftMenuResId(R.menu.fast_actionbar_left);
		((FastActionsListView)getListView()).setRightMenuResId(R.menu.fast_actionbar_right);
		((FastActionsListView)getListView()).setOnFastActionTriggeredListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onActivityCreated, while the status filter is read back in onCreate.
		outState.putParcelable(SELECTED_URI, selectedUri);
		statusFilter.saveState(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (multiSelector != null) {
			multiSelector.clearChoices();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume gives the adapter a new monitor; onPause releases it and drops the
		// reference.
		dataObserver = new AdapterRefreshTask(this, getActivity(), true);
		adapter.setNetworkMonitor(dataObserver);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (dataObserver != null) {
			dataObserver.release();
		}
		dataObserver = null;
	}

}
