/*
 * Click listener holding a banner and a FragmentManager; each click opens the buy-pro dialog with
 * the ad_big_text string through that FragmentManager, as AdClickListener does.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.support.v4.app.FragmentManager;
import android.view.View;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.BuyProDialog;

class BannerClickListener implements View.OnClickListener {
	final LDBanner banner;

	final FragmentManager activity;

	BannerClickListener(LDBanner banner, FragmentManager activity) {
		this.banner = banner;

		this.activity = activity;
	}

	@Override public void onClick(View v) {
		BuyProDialog.showBuyProFragment(activity, R.string.ad_big_text);
	}
}
