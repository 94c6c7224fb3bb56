/*
 * Click handler that sends the user to the store listing of the running app, using the package
 * name of the fragment's activity.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial;

import android.content.Context;
import android.view.View;

import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;

/**
 * "Like" on the like-us tip: opens this app's own store page, where it can be rated.
 */
class LikeClickListener implements View.OnClickListener {
	final ShareFragment fragment;

	LikeClickListener(ShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The activity is fetched at click time, so the fragment must still be attached to an
		// activity when the click arrives.
		Context context = fragment.getActivity();
		LoaderDroid.openMarketPage(context, context.getPackageName());
	}
}
