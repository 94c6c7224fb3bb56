/*
 * Shows full details of one download item on top of BaseLoadingItemFragment. onCreate() makes the
 * progress binder, and onCreateView() inflates the layout and binds four view helpers. Each item
 * passed to onItemChanged() is pushed into them, its menus are shown and its notification is
 * cancelled. An expanded flag, kept across recreation in the saved state, is handed to the info
 * and progress views, and toggleExpanded() flips it and asks for a reload. onResume() creates the
 * refresher that bindItem() receives, and onPause() releases it.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.PartsCountDialog;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;
import org.teldavio.honey.idm.internet.download.manager.management.util.NetworkStateMonitor;
import org.teldavio.honey.idm.internet.download.manager.management.views.InteractionMenu;
import org.teldavio.honey.idm.internet.download.manager.management.views.ItemInfoView;
import org.teldavio.honey.idm.internet.download.manager.management.views.ItemMenuController;
import org.teldavio.honey.idm.internet.download.manager.management.views.ItemProgressBinder;
import org.teldavio.honey.idm.internet.download.manager.management.views.ItemProgressView;

public class ItemFullInfoFragment extends BaseLoadingItemFragment {
    private ItemProgressBinder summaryView;

	private final ItemInfoView basicInfoView = new ItemInfoView();
	private final ItemMenuController actionMenu = new ItemMenuController();
	private final InteractionMenu interactionMenu = new InteractionMenu();

	private View rootView;
	
	private NetworkStateMonitor infoLoader;

	/**
	 * Latest item given to onItemChanged(), read by the parts dialog; the base class's item field
	 * is not set here.
	 */
	DownloadItem item2;


	public ItemFullInfoFragment() {

	}

	private boolean expanded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Restores the flag written in onSaveInstanceState().
		if(savedInstanceState != null) {
			expanded = savedInstanceState.getBoolean("expanded");
		}
		rootView = inflater.inflate(R.layout.f_full_item_info, container, false);

		basicInfoView.bindViews(rootView, getActivity());
		// summaryView is assigned only in onCreate(), so this line relies on onCreate() having run first.
		summaryView.bindViews(getActivity(), rootView);
		actionMenu.init(getActivity(), rootView, getFragmentManager());
		interactionMenu.bind(getActivity(), rootView);
		FullInfoClickListener listener = new FullInfoClickListener(this);
		// Both panels share one listener built with this fragment.
		rootView.findViewById(R.id.item_info_panel).setOnClickListener(listener);
		rootView.findViewById(R.id.item_progress_panel).setOnClickListener(listener);
		return rootView;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Without this, the base onCreateOptionsMenu() with its share and parts entries would
		// never be called.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);

		summaryView = ItemProgressView.create(getActivity());
	}

	@Override
	protected void onItemChanged(DownloadItem item) {
		this.item2 = item;
		// Uses rootView, so an item must arrive only after the view has been created.
		if(item != null) {
			rootView.setVisibility(View.VISIBLE);

			basicInfoView.bindItem(item, infoLoader, expanded);
			summaryView.updateProgress(item, expanded);
			actionMenu.showMenu(item);
			interactionMenu.showItemMenu(item);
			ManageItemService.cancelNotification(getActivity(), item);
		} else {
			rootView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.menu_change_parts_number) {
			// item2 is null before the first load and after onPause(). Then the parts entry opens
			// nothing and the call still goes on to super.
			if(item2 != null) {
				// The dialog gets the item's id and its current connection count.
				PartsCountDialog fragment = PartsCountDialog.newInstance(item2.id, item2.connectionCount);
				fragment.show(getFragmentManager(), "change_parts");
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Toggles the expanded state and reloads the item.
	 */
	protected void toggleExpanded() {
		expanded = !expanded;
		// For example, with expanded false this sets it to true and queues a reload, and the next
		// onItemChanged() binds the views with true. While paused, the request is dropped, so the
		// views change only after the next load.
		requestItemUpdate();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("expanded", expanded);
	}


	@Override
	public void onResume() {
		// Settings are applied before the load that super.onResume() starts.
		basicInfoView.applySettings();
		// Made before super.onResume() so it already exists when the refresh posted there delivers an
		// item to onItemChanged. A new one is created on every onResume() and released in onPause().
		infoLoader = new ItemFullInfoRefresher(this, getActivity(), true);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		item2 = null;
		if(infoLoader != null) {
			infoLoader.release();
		}
		infoLoader = null;
	}
}
