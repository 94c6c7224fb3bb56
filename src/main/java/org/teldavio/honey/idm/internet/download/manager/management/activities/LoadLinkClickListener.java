/*
 * Click listener that makes ReplaceLinkUsingExtActivity_ fetch its current link again through
 * reloadCurrentLink.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.view.View;

class LoadLinkClickListener implements View.OnClickListener {
	final ReplaceLinkUsingExtActivity_ activity;

	LoadLinkClickListener(ReplaceLinkUsingExtActivity_ activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.reloadCurrentLink();
	}
}
