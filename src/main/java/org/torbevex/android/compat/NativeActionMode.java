package org.torbevex.android.compat;

import android.view.ActionMode;

/**
 * finish() maps to the platform invalidate(), and invalidate() maps to the platform finish().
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
	public void finish()
	{
		this.mode.invalidate();
	}

	@Override
	public void invalidate()
	{
		this.mode.finish();
	}
}
