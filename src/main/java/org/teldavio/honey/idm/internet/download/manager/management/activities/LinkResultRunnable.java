/*
 * Delivers one fetched link result (URL, MIME type and content length) to showLinkResult when run.
 * Any RuntimeException is logged under the activity's tag and not rethrown, so it does not reach
 * whatever executes the runnable.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.util.Log;

class LinkResultRunnable implements Runnable {

	final ReplaceLinkUsingExtActivity_ activity;
	final String url;
	final String mimeType;
	/**
	 * An int, so lengths that do not fit are not carried; -1 is the usual value when the length is
	 * unknown.
	 */
	final int contentLength;
	
	LinkResultRunnable(ReplaceLinkUsingExtActivity_ activity, String url, String mimeType, int contentLength) {
		this.activity = activity;
		this.url = url;
		this.mimeType = mimeType;
		this.contentLength = contentLength;
	}

	@Override
	public void run() {
		try {
			this.activity.showLinkResult(this.url, this.mimeType, this.contentLength);
		} catch(RuntimeException e) {
			Log.e("ReplaceLinkUsingExtActivity_", "A runtime exception was thrown while executing code in a runnable", e);
		}
	}
	
}
