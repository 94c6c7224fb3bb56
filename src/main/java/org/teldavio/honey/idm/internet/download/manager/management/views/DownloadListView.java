package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.os.Bundle;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivity;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.SelectionListener;
import com.b.c.e;

/**
 * View of the download list.
 * Depending on the device this may be a single (phone) or multi-pane (tablet) view. 
 */
public abstract class DownloadListView implements SelectionListener {
	/**
	 * The layout picks the variant. If groups_list is present, the tablet switcher is used, and it
	 * gets only the activity. Only the phone switcher receives the controller and the saved state.
	 */
	public static DownloadListView create(LoadingListActivity activity, e downloadController, Bundle savedInstanceState) {
		if (activity.findViewById(R.id.groups_list) != null) {
			return new LoadingListSwitcherTablet(activity);
		}

		return new LoadingListSwitcherPhone(activity, downloadController, savedInstanceState);
	}
	
	/** Saves the switcher's state into the activity's outState. */
	public void onSaveInstanceState(Bundle outState) {
	}
	
	/** Unhooks the switcher when the activity is destroyed. */
	public void release() {
	}
	
	/** The action bar's home (up) item was selected. */
	public void handleHomeMenuSelected() {
	}
	
	/** A download was just added. */
	public void handleNewItemAdded() {
	}
	
	/** Redraws the action bar header; returns true if it did, so the caller need not. */
	public boolean refreshHeader() {
		// By default nothing is redrawn, so the caller handles it.
		return false;
	}
}
