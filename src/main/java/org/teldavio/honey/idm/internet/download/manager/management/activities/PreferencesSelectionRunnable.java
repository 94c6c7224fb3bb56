/*
 * Moves LoaderDroidPreferencesActivity's selection to the index returned by findPreferenceIndex; a
 * negative index is skipped and leaves the selection unchanged.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

class PreferencesSelectionRunnable implements Runnable {

	final LoaderDroidPreferencesActivity activity;
	
	PreferencesSelectionRunnable(LoaderDroidPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int selected = this.activity.findPreferenceIndex();
		if (selected >= 0) {
			this.activity.setSelection(selected);
		}
	}
	
}
