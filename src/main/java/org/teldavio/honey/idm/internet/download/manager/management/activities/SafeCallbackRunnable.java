/*
 * Shows the error state of ReplaceLinkUsingExtActivity_ when run; any RuntimeException is logged
 * under the activity's tag and not rethrown.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.util.Log;

class SafeCallbackRunnable implements Runnable {

	final ReplaceLinkUsingExtActivity_ activity;
	
	SafeCallbackRunnable(ReplaceLinkUsingExtActivity_ activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			this.activity.showLoadError();
		} catch(RuntimeException e) {
			Log.e("ReplaceLinkUsingExtActivity_", "A runtime exception was thrown while executing code in a runnable", e);
		}
	}
	
}
