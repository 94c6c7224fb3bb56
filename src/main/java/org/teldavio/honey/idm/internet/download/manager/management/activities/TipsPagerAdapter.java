package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.support.v4.app.Fragment;

/**
 * Pages come straight from fragments, so position must lie in 0 to length - 1.
 */
class TipsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final TipsAndTricksActivity activity;
	
	TipsPagerAdapter(TipsAndTricksActivity activity, android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return this.activity.fragments[position];
	}

	@Override
	public int getCount() {
		return this.activity.fragments.length;
	}
	
}
