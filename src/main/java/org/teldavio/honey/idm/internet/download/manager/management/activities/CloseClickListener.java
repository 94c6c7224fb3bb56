/*
 * Click listener that closes the ReplaceLinkUsingExtActivity_ it holds by calling closeActivity,
 * whatever view was clicked.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final ReplaceLinkUsingExtActivity_ activity;
	
	CloseClickListener(ReplaceLinkUsingExtActivity_ activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.closeActivity();
	}
	
}
