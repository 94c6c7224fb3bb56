package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.content.Context;

import org.teldavio.honey.idm.internet.download.manager.management.util.NetworkStateMonitor;

/**
 * Re-reports the fragment's current item whenever the monitored state changes.
 */
class ItemFullInfoRefresher extends NetworkStateMonitor {

	final ItemFullInfoFragment	fragment;

	ItemFullInfoRefresher(ItemFullInfoFragment fragment, Context context, boolean onContentChange) {
		super(context, onContentChange);
		this.fragment = fragment;
	}

	@Override
	protected void onStateChanged() {
		// Nothing is refreshed while item2 is null, nor during the super constructor's first
		// check, which runs before fragment is set.
		if (fragment != null && fragment.item2 != null) {
			fragment.onItemChanged(fragment.item2);
		}
	}

}
