/*
 * Action mode for the legacy bar. invalidate rebuilds the bar. finish reports destruction to the
 * callback, then clears the owner's mode fields before rebuilding, so the title bar layout
 * returns.
 */
package org.torbevex.android.compat;

class LegacyActionMode implements ActionModeCompat {
	final LegacyActionBarDelegate owner;
	final ActionModeCallback callback;

	LegacyActionMode(LegacyActionBarDelegate owner, ActionModeCallback callback)
	{
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void invalidate()
	{
		this.owner.refreshMenu(null);
	}

	@Override
	public void finish()
	{
		this.callback.onDestroyActionMode(this.owner.actionMode);
		this.owner.actionMode = null;
		this.owner.actionModeCallback = null;
		this.invalidate();
	}
}
