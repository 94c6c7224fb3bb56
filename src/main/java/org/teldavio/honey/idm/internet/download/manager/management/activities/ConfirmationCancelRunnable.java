/*
 * Cancel action for ConfirmationActivity: cancels positiveIntent so it can no longer be sent, then
 * finishes the activity.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

class ConfirmationCancelRunnable implements Runnable {

	final ConfirmationActivity activity;

	ConfirmationCancelRunnable(ConfirmationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.positiveIntent.cancel();
		this.activity.finish();
	}

}
