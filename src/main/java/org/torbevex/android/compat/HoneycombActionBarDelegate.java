/*
 * Drives the platform ActionBar on API levels that provide it. Action modes are started through
 * the activity, and each platform mode is wrapped in NativeActionMode. Custom view and
 * up-navigation settings apply only when the activity has an action bar, and setHomeIcon does
 * nothing here.
 */
package org.torbevex.android.compat;

import android.app.ActionBar;
import android.app.Activity;
import android.view.ActionMode;
import android.view.View;

public class HoneycombActionBarDelegate extends ActionBarDelegate {

	protected HoneycombActionBarDelegate(Activity activity, ActionBarConfig config) {
		super(activity, config);
	}
	
	ActionModeCompat wrapActionMode(ActionMode actionMode) {
		return new NativeActionMode(this, actionMode);
	}

	@Override
	public ActionModeCompat startActionMode(ActionModeCallback callback) {
		// The adapter makes platform callbacks reach the client callback with wrapped modes; the
		// wrapper returned here is a separate instance from the ones the adapter builds.
		return wrapActionMode(activity.startActionMode(new ActionModeCallbackAdapter(this, callback)));
	}

	@Override
	public void setHomeIcon(int iconRes) {
	}

	@Override
	public void setCustomView(View view) {
		ActionBar actionBar = activity.getActionBar();
		if(actionBar != null) {
			// A null view switches back to showing the title and hides custom content, but the
			// previously set custom view stays on the bar.
			if(view != null) {
				actionBar.setDisplayShowCustomEnabled(true);
				actionBar.setDisplayShowTitleEnabled(false);
				actionBar.setCustomView(view);
			} else {
				actionBar.setDisplayShowTitleEnabled(true);
				actionBar.setDisplayShowCustomEnabled(false);
			}
		}
	}

	@Override
	public void setBackIconEnabled(boolean enabled) {
		ActionBar actionBar = activity.getActionBar();
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(enabled);
		}
	}
}
