/*
 * Sends fast actions fired on the demo list to DemoListAdapter, so a pause or resume gesture
 * redraws the sample rows.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.torbevex.android.commons.views.list.fastactions.ActionItem;
import org.torbevex.android.commons.views.list.fastactions.FastActionUpdater;

class DemoActionListener implements FastActionUpdater {
	final FastActionsDemoFragment fragment;
	final DemoListAdapter adapter;

	DemoActionListener(
			FastActionsDemoFragment fragment, DemoListAdapter adapter) {
		this.fragment = fragment;
		this.adapter = adapter;
	}

	@Override
	public void update(ActionItem action, long itemId) {
		// Only the pause and resume action ids do anything; other actions and itemId are ignored.
		if (action.actionId == R.id.menu_pause) {
			adapter.pause();
		} else if (action.actionId == R.id.menu_resume) {
			adapter.resume();
		}
	}
}
