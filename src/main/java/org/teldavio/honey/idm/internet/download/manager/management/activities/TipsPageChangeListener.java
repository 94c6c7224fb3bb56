/*
 * On each page change, marks that tip as shown, records it as the current page and moves
 * tipSpinner to the same position with animation, keeping pager and spinner in step.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.support.v4.view.ViewPager;

class TipsPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	final TipsAndTricksActivity activity;
	
	TipsPageChangeListener(TipsAndTricksActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int position) {
		this.activity.tips.markShown(position);
		this.activity.tips.setCurrentPage(position);
		this.activity.tipSpinner.setSelection(position, true);
	}
   
}
