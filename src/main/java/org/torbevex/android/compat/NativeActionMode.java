/*
 * Lets client code drive a platform ActionMode through ActionModeCompat;
 * HoneycombActionBarDelegate and its callback adapter create these wrappers.
 */
package org.torbevex.android.compat;

import android.view.ActionMode;

/**
 * Forwards finish() and invalidate() to the platform mode.
 */
class NativeActionMode implements ActionModeCompat {
	final HoneycombActionBarDelegate owner;
	final ActionMode mode;

	NativeActionMode(HoneycombActionBarDelegate owner, ActionMode mode)
	{
		this.owner = owner;
		this.mode = mode;
	}

	@Override
	public void invalidate()
	{
		this.mode.invalidate();
	}

	@Override
	public void finish()
	{
		this.mode.finish();
	}
}
