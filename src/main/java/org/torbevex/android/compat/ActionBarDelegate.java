/*
 * Picks and defines the action bar behaviour an activity hands its action bar work to. create()
 * chooses one of three subclasses by SDK level. The base class gives empty hooks and pass-through
 * defaults that subclasses override, and keeps the activity and config in protected fields for
 * them.
 */
package org.torbevex.android.compat;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class ActionBarDelegate {
	
	protected Activity activity;
	protected ActionBarConfig config;
	
	protected ActionBarDelegate(Activity activity, ActionBarConfig config) {
		this.activity = activity;
		this.config = config;
	}
	
	/**
	 * The checks run newest first, so ICE_CREAM_SANDWICH and above never reach the Honeycomb
	 * branch, and anything below HONEYCOMB gets the legacy delegate.
	 */
	public static ActionBarDelegate create(Activity activity, ActionBarConfig config) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return new ModernActionBarDelegate(activity, config);
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return new HoneycombActionBarDelegate(activity, config);
		} else {
			return new LegacyActionBarDelegate(activity, config);
		}
	}
	
	public MenuInflater getMenuInflater(MenuInflater inflater) {
		return inflater;
	}
	
	public abstract ActionModeCompat startActionMode(ActionModeCallback callback);
	public abstract void setHomeIcon(int iconRes);
	
	public void onCreate(Bundle savedInstanceState) {
		
	}
	
	public void populateMenu(Menu menu) {
		
	}
	
	public abstract void setCustomView(View view);
	
	protected void setTitle(CharSequence title, int color) {
		
	}
	
	public boolean finishActionMode() {
		return false;
	}
	
	public abstract void setBackIconEnabled(boolean enabled);
	
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
	
	public void refreshMenu(Bundle outState) {
		
	}

}
