/*
 * Adapts the platform ActionMode.Callback to the library's ActionModeCallback, so client code
 * receives an ActionModeCompat instead of a raw ActionMode. The owning Honeycomb delegate builds
 * each wrapper, and the latest one is cached for clicks and destruction.
 */
package org.torbevex.android.compat;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Forwards platform callbacks with a wrapped mode. The wrapper is made in
 * onCreateActionMode and again in onPrepareActionMode.
 */
class ActionModeCallbackAdapter implements ActionMode.Callback {
	final HoneycombActionBarDelegate owner;
	final ActionModeCallback callback;
	/**
	 * Null until the platform calls onCreateActionMode; click and destroy callbacks pass whatever
	 * wrapper was cached last.
	 */
	private ActionModeCompat actionMode;

	ActionModeCallbackAdapter(HoneycombActionBarDelegate owner, ActionModeCallback callback)
	{
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item)
	{
		return this.callback.onActionItemClicked(this.actionMode, item);
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		this.actionMode = this.owner.wrapActionMode(mode);
		return this.callback.onCreateActionMode(this.actionMode, menu);
	}

	@Override
	public void onDestroyActionMode(ActionMode mode)
	{
		this.callback.onDestroyActionMode(this.actionMode);
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		this.actionMode = this.owner.wrapActionMode(mode);
		return this.callback.onPrepareActionMode(this.actionMode, menu);
	}
}
