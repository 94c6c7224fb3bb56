package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.view.View;

import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;

/**
 * Opens the activator package page. Unlike the other store listeners, it does not dismiss the
 * dialog afterwards.
 */
class YandexClickListener implements View.OnClickListener {
	final BuyProDialog fragment;
	YandexClickListener(BuyProDialog fragment) {
		this.fragment=fragment;
	}
	@Override
	public void onClick(View v) {
		LoaderDroid.openYastorePage(fragment.getActivity(),
				"com.example.idm.internet.download.manager.management.activator");
	}
}
