/*
 * Passes every onLoaded call unchanged to the wrapped callback, which DrawableCache gives its
 * ImageDownloader in place of the caller's callback.
 */
package org.torbevex.android.commons.downloader;

import java.util.concurrent.atomic.AtomicReference;

class ListenerForwarder implements ResultCallback {
	final DrawableCache cache;
	final ResultCallback delegate;

	ListenerForwarder(DrawableCache cache, ResultCallback callback) {
		this.cache = cache;
		this.delegate = callback;
	}

	@Override
	public void onLoaded(String key, AtomicReference result, boolean actualResult) {
		this.delegate.onLoaded(key, result, actualResult);
	}
	
}
