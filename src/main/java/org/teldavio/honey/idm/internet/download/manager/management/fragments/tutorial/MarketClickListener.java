/*
 * Opens a store page for a fixed package when the tutorial's store button is tapped.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;

class MarketClickListener implements View.OnClickListener {
	final MarketFragment fragment;
	final FragmentActivity activity;

	MarketClickListener(MarketFragment fragment, FragmentActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The activity is captured when the listener is made, not read from the fragment on each
		// tap.
		LoaderDroid.openMarketPage(activity, "com.example.idm.internet.download.manager.management.activator");
	}
}
