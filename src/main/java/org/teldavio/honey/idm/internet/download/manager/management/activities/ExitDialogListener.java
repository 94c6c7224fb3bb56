/*
 * Positive-button handler for BrowserActivity's exit confirmation; finishes the activity whatever
 * button index arrives.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

	final BrowserActivity activity;
	
	ExitDialogListener(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
	
}
