package org.torbevex.android.compat;

import android.view.Menu;
import android.widget.ListView;

/**
 * Holds a ListView and switches it between single choice and multiple choice as the action mode
 * starts and ends.
 */
public abstract class ListChoiceModeCallback implements ActionModeCallback {
	private CompatFragmentActivity compatActivity;
	private ListView listView;
	ActionModeCompat actionMode;

	public ListChoiceModeCallback(final CompatFragmentActivity compatActivity, final ListView listView) {
		this.compatActivity = compatActivity;
		this.listView = listView;
	}

	public void clearChoices() {
		listView.clearChoices();
		// Returns the list to single choice; a running mode is then finished.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (actionMode != null) {
            actionMode.finish();
        }
	}

	public void startChoiceMode(int position) {
		// The list switches to multiple choice before the item is checked.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setItemChecked(position, true);
		actionMode = compatActivity.getDelegate().startActionMode(this);
	}

    @Override
	public void onDestroyActionMode(ActionModeCompat mode) {
		// Cleared first so clearChoices does not finish the mode that is ending.
		actionMode = null;
		clearChoices();
	}

    @Override
	public boolean onPrepareActionMode(ActionModeCompat mode, Menu menu) {
		// Returns false: the menu is left unchanged.
		return false;
	}

	public long[] getCheckedItemIds() {
		long[] result;
		try {
			// getCheckedItemIds is looked up reflectively; older platforms fall back to getCheckItemIds
			result = (long[]) listView.getClass().getMethod("getCheckedItemIds").invoke(listView);
		} catch (Exception e) {
			// Also reached when the invoked method itself throws, since the catch takes any
			// Exception.
			result = listView.getCheckItemIds();
		}
		return result;
	}
}
