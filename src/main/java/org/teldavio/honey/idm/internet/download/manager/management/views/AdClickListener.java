/*
 * Click listener that opens the buy-pro dialog with the ad_big_text string through the held
 * FragmentManager; each click does the same, whatever view was clicked.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.support.v4.app.FragmentManager;
import android.view.View;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.BuyProDialog;

final class AdClickListener implements View.OnClickListener {
	final FragmentManager activity;

	AdClickListener(FragmentManager activity) {
		this.activity = activity;
	}

	@Override public void onClick(View v) {
		BuyProDialog.showBuyProFragment(activity, R.string.ad_big_text);
	}
}
