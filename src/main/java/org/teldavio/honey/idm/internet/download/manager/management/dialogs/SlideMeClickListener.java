/*
 * Fragment counterpart of SlideMeActivateListener with the same id and page arguments. It takes
 * its context from fragment.getActivity() at click time and closes through the fragment rather
 * than through a dialog reference.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.view.View;

import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;

/**
 * Opens the activation page through openSamPage, then dismisses the fragment.
 */
class SlideMeClickListener implements View.OnClickListener {
	final BuyProDialog fragment;
	SlideMeClickListener(BuyProDialog fragment) {
		this.fragment=fragment;
	}
	@Override
	public void onClick(View v) {
		LoaderDroid.openSamPage(fragment.getActivity(),
				"YOUR_SLIDEME_APP_ID", "idm-internet-download-management-pro-activation");
		fragment.dismiss();
	}
}
