/*
 * Routes a click on the back icon to the activity's onMenuItemSelected with the stored item, so it
 * is handled like a press of that item.
 */
package org.torbevex.android.compat;

import android.view.MenuItem;
import android.view.View;

/**
 * The back icon beside the home button reports its clicks as the home item.
 */
class BackIconClickListener implements View.OnClickListener {
	final LegacyActionBarDelegate owner;
	final MenuItem item;

	BackIconClickListener(LegacyActionBarDelegate owner, MenuItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		// 0 is Window.FEATURE_OPTIONS_PANEL, the feature id of options-menu selections.
		owner.activity.onMenuItemSelected(0, item);
	}
}
