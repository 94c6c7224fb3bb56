/*
 * Ad callbacks that switch a banner's ad view. The a() override shows it, brings it to the front
 * and shows the close button; a failed load shows the banner and hides the ad view.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {
	final LDBanner banner;

	final FragmentManager activity;

	BannerAdListener(LDBanner banner, FragmentManager activity) {
		this.banner = banner;

		this.activity = activity;
	}

	@Override public void a() {
		super.a();

		banner.adView.setVisibility(View.VISIBLE);
		banner.adView.bringToFront();

		banner.showCloseButtonView(activity);
	}

	@Override public void onAdFailedToLoad(int i) {
		super.onAdFailedToLoad(i);

		banner.showBanner(activity);

		banner.adView.setVisibility(View.GONE);
	}
}
