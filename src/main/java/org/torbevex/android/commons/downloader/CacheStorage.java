package org.torbevex.android.commons.downloader;

import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * Storage for cached downloads addressed by opaque keys. parseKey and createUri convert between
 * keys and URIs.
 */
public interface CacheStorage extends ComponentLifecycle {
	public OutputStream openOutputStream(Object key) throws FileNotFoundException;
	public void setLastModified2(Object key, long time);

	public void delete2(Object key);

	public boolean exists2(Object key);

	public long length2(Object key);

	public void clear();
	public Object parseKey(Uri uri);
	public Uri createUri(Object key, String scheme);
}
