/*
 * Runs fetchLinkInfo for one URL on whatever executes this runnable; a RuntimeException escaping
 * it is logged under the activity's tag and not rethrown.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.util.Log;

class SafeLinkRunnable implements Runnable {

	final ReplaceLinkUsingExtActivity_ activity;
	final String url;
	
	SafeLinkRunnable(ReplaceLinkUsingExtActivity_ activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			this.activity.fetchLinkInfo(this.url);
		} catch (RuntimeException e) {
			Log.e("ReplaceLinkUsingExtActivity_", "A runtime exception was thrown while executing code in a runnable", e);
		}
	}
	
}
