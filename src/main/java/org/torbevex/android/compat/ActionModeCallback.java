/*
 * Callback contract for an action mode: creation and preparation receive the menu, item clicks are
 * reported, and destruction ends the mode.
 */
package org.torbevex.android.compat;

import android.view.Menu;
import android.view.MenuItem;

public interface ActionModeCallback {
	boolean onCreateActionMode(ActionModeCompat actionModeCompat, Menu menu);

	boolean onActionItemClicked(ActionModeCompat actionModeCompat, MenuItem item);

	void onDestroyActionMode(ActionModeCompat actionModeCompat);

	boolean onPrepareActionMode(ActionModeCompat actionModeCompat, Menu menu);
}
