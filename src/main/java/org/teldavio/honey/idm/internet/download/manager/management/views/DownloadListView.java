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
	
	/** The fragment/activity/view onCreate method. */
	public void onCreate(Bundle savedInstanceState) {
	}
	
	/** The fragment/activity/view onResume method. */
	public void onResume() {
	}
	
	/** The fragment/activity/view onPause method. */
	public void onPause() {
	}
	
	/** The fragment/activity/view onDestroy method. */
	public void onDestroy() {
	}
	
	/** This method should return true if it has performed a "Back" action. */
	public boolean canGoBack() {
		// By default Back is not consumed, so the caller handles it.
		return false;
	}
}
