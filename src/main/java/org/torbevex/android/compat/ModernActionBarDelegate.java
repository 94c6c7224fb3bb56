/*
 * Keeps the chosen home icon id in a field so it outlives bar refreshes. setHomeIcon records the
 * id and applies it at once if a bar exists. refreshMenu reapplies the id, then asks the activity
 * to rebuild its options menu.
 */
package org.torbevex.android.compat;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

/**
 * Platform action bar from Ice Cream Sandwich on, which also takes home icon changes. The icon
 * comes from the config until setHomeIcon replaces it.
 */
public class ModernActionBarDelegate extends HoneycombActionBarDelegate {
	private int homeIconResId;

	protected ModernActionBarDelegate(Activity activity, ActionBarConfig config) {
		super(activity, config);
		homeIconResId = config.getHomeIconResId();
	}

	@Override
	public void setHomeIcon(int iconRes) {
		// Stored even when there is no bar yet, so the next refreshMenu still applies it.
		homeIconResId = iconRes;
		ActionBar actionBar = activity.getActionBar();
		if(actionBar != null) {
			actionBar.setIcon(iconRes);
		}
	}

	@Override
	public void refreshMenu(Bundle outState) {
		// Runs once the content is set (onPostCreate), so the bar exists by now.
		ActionBar actionBar = activity.getActionBar();
		if(actionBar != null) {
			actionBar.setIcon(homeIconResId);
		}
		activity.invalidateOptionsMenu();
	}
}
