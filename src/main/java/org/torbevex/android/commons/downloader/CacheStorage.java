package org.torbevex.android.commons.downloader;

import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * Storage for cached downloads addressed by opaque keys. resolve and createUri convert between
 * keys and URIs.
 */
public interface CacheStorage extends ComponentLifecycle {
	public OutputStream openOutputStream(Object key) throws FileNotFoundException;
	public void setLastModified(Object key, long time);

	public void commit(Object key);

	public boolean exists(Object key);

	public long getLastModified(Object key);

	public void clear();
	public Object resolve(Uri uri);
	public Uri createUri(Object key, String scheme);
}
