/*
 * Container for a banner ad that switches between a promotional banner layout and a close button
 * drawn over the ad. loadAd creates the ad view, adds it hidden, and builds an ad request whose
 * extras hold five colour strings read from the current theme. showBanner and showCloseButtonView
 * each create their view on first use and only toggle visibility afterwards, hiding the other view
 * and bringing their own to the front. pauseAd, resumeAd and destroyAd forward to the ad view and
 * do nothing before loadAd has run.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e_2;

import org.teldavio.honey.idm.internet.download.manager.management.R;

public class LDBanner extends RelativeLayout {
	/**
	 * Stays null until loadAd; the lifecycle methods check for that.
	 */
	com.google.android.gms.ads.f adView;
	private View closeButton;
	private View bannerView;

	public LDBanner(Context context) {
		super(context);
		setup();
	}

	public LDBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public LDBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	private void setup() {
	}

	/**
	 * Builds the close button with a fixed id and image; its click listener receives the given
	 * FragmentManager.
	 */
	protected static ImageView createCloseButton(Context context,
			final android.support.v4.app.FragmentManager activity) {
		ImageView closeButton = new ImageView(context);
		closeButton.setId(R.id.ad_close_button);
		closeButton.setImageResource(R.drawable.btn_close_ad);
		closeButton.setOnClickListener(new AdClickListener(activity));
		return closeButton;
	}

	public void pauseAd() {
		if (adView != null)
			adView.c();
	}

	private void addCentered(View view) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lp);
		addView(view);
	}

	/**
	 * The same FragmentManager goes to the ad listener here and to the views created later by
	 * showBanner and showCloseButtonView.
	 */
	public void loadAd(final android.support.v4.app.FragmentManager activity) {
		adView = new com.google.android.gms.ads.f(getContext());
		adView.setAdSize(e_2.g);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdListener(new BannerAdListener(this, activity));
		addCentered(adView);
		adView.setVisibility(View.GONE);

		// One TypedValue is reused for all five attributes, so each colour string is copied out
		// right after its own resolveAttribute call, before the next call overwrites it.
		TypedValue value = new TypedValue();
		getContext().getTheme().resolveAttribute(R.attr.ld_adColorBg, value,
				false);
		String bgColor = value.string.toString();

		getContext().getTheme().resolveAttribute(R.attr.ld_adColorText, value,
				false);
		String textColor = value.string.toString();

		getContext().getTheme().resolveAttribute(R.attr.ld_adColorLink, value,
				false);
		String linkColor = value.string.toString();

		getContext().getTheme().resolveAttribute(R.attr.ld_adColorUrl, value,
				false);
		String urlColor = value.string.toString();

		getContext().getTheme().resolveAttribute(R.attr.ld_adColorBorder,
				value, false);
		String borderColor = value.string.toString();

		// Colour strings are passed in a Bundle under fixed "color_" keys inside the ad request.
		Bundle extras = new Bundle();
		extras.putString("color_bg", bgColor);
		extras.putString("color_text", textColor);
		extras.putString("color_link", linkColor);
		extras.putString("color_url", urlColor);
		extras.putString("color_border", borderColor);

		b_2 adRequest = new d_2()
				 .b(b_2.a)
				 .b("")
				 .b("")
				 .b("")
				.a(new com.google.android.gms.ads.c.a.a(extras)).a();

		adView.a(adRequest);
	}

	public void resumeAd() {
		if (adView != null)
			adView.b();
	}

	public void destroyAd() {
		if (adView != null)
			adView.a();
	}

	/**
	 * The banner layout is inflated only once; later calls just show it again and raise it above
	 * the ad view.
	 */
	final void showBanner(final android.support.v4.app.FragmentManager activity) {

		if (closeButton != null)
			closeButton.setVisibility(View.GONE);

		if (bannerView != null) {
			bannerView.setVisibility(View.VISIBLE);
			bannerView.bringToFront();
		} else {
			bannerView = LayoutInflater.from(getContext()).inflate(
					R.layout.v_banner, this, false);
			addView(bannerView);
			bannerView.setOnClickListener(new BannerClickListener(this,
					activity));
			bannerView.bringToFront();
		}
	}

	/**
	 * Created on first call and pinned to the top-left corner; later calls only make it visible
	 * and raise it.
	 */
	final void showCloseButtonView(final android.support.v4.app.FragmentManager activity) {
		if (bannerView != null)
			bannerView.setVisibility(View.GONE);
		if (closeButton != null) {
			closeButton.setVisibility(View.VISIBLE);
			closeButton.bringToFront();
		}

		else {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			closeButton = createCloseButton(getContext(), activity);
			closeButton.setLayoutParams(lp);
			addView(closeButton);
		}
	}
}
