package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.view.View;

import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;

/**
 * Opens the market page of the activator package, then dismisses the fragment.
 */
class GooglePlayClickListener implements View.OnClickListener {
	final BuyProDialog fragment;

	GooglePlayClickListener(BuyProDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		LoaderDroid.openMarketPage(fragment.getActivity(),
				"com.example.idm.internet.download.manager.management.activator");
		fragment.dismiss();
	}
}
