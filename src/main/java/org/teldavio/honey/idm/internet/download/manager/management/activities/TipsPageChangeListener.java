package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.support.v4.view.br;

class TipsPageChangeListener extends br {

	final TipsAndTricksActivity activity;
	
	TipsPageChangeListener(TipsAndTricksActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(int position) {
		this.activity.pageIndicator.a(position);
		this.activity.pageIndicator.b(position);
		this.activity.tipSelector.setSelection(position, true);
	}
   
}
