package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.support.v4.app.Fragment;

/**
 * Pages come straight from tipFragments, so position must lie in 0 to length - 1.
 */
class TipsPagerAdapter extends android.support.v4.app.w {

	final TipsAndTricksActivity activity;
	
	TipsPagerAdapter(TipsAndTricksActivity activity, android.support.v4.app.o fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment a(int position) {
		return this.activity.tipFragments[position];
	}

	@Override
	public int b() {
		return this.activity.tipFragments.length;
	}
	
}
