/*
 * Callback for image requests, matched to its request by the key string.
 */
package org.torbevex.android.commons.downloader;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Told when a requested image has been loaded or has failed; on success result holds the Drawable.
 */
public interface ResultCallback {
	void onLoaded(String key, AtomicReference result, boolean success);
}
