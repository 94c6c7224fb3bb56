/*
 * Routes a click on a legacy bar button. The done button ends the active mode, home is forwarded
 * only while the back icon is enabled, and other items go to the activity's onMenuItemSelected
 * with feature id 0.
 */
package org.torbevex.android.compat;

import android.view.MenuItem;
import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final LegacyActionBarDelegate owner;
	final  int itemId;
	final MenuItem item;

	ItemClickListener(LegacyActionBarDelegate owner, int itemId, MenuItem item)
	{
		this.owner = owner;
		this.itemId = itemId;
		this.item = item;
	}

	@Override
	public void onClick(View view)
	{
		if(this.itemId == ViewIds.menu_action_mode_complete)
		{
			this.owner.actionMode.finish();
		}
		else if(this.itemId != android.R.id.home || this.owner.backIconEnabled)
		{
			this.owner.activity.onMenuItemSelected(0, this.item);
		}

	}
}
