/*
 * Caches drawables by key in a LinkedHashMap, whose insertion order getDrawable turns into access
 * order by removing and re-adding each key it reads; each miss starts an ImageDownloader load into
 * an AtomicReference. It starts paused, so keys requested before resume() are queued in a set and
 * fetched once resumed.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class DrawableCache {
	private Map cache;
	private ImageDownloader loader;
	private int maxSize;
	private Context context;
	private boolean paused = true;
	private Set pending = new HashSet();

	public DrawableCache(Context context, int maxSize,
			DownloaderIntents downloaderIntents, ResultCallback callback) {
		this.cache = new LinkedHashMap();
		this.context = context;
		this.maxSize = maxSize;
		this.loader = new ImageDownloader(downloaderIntents, wrap(callback));
		loader.register(this.context);
	}

	private ResultCallback wrap(ResultCallback callback) {
		return new ListenerForwarder(this, callback);
	}

	private void fetch(String key) {
		// while paused, keys are queued and fetched on resume()
		if (paused) {
			pending.add(key);
			return;
		}
		// real fetcher
		if (cache.size() >= maxSize) {
			Iterator iter = cache.keySet().iterator();
			iter.next();
			iter.remove();
		}
		AtomicReference result = new AtomicReference();
		cache.put(key, result);
		onFetch(key);
		loader.load(context, key, result);
	}

	public void pause() {
		loader.pause(context);
		paused = true;
	}

	protected void onFetch(String key) {
	}

	public Drawable getDrawable(String key) {
		if (key == null) {
			return null;
		}
		AtomicReference result = (AtomicReference) cache.remove(key);
		if (result == null) {
			fetch(key);
			return null;
		}
		cache.put(key, result);
		return (Drawable) result.get();
	}

	public void resume() {
		loader.resume(context);
		paused = false;
		// paused is cleared first, so these fetches run instead of queuing again.
		for (Object pendingItem : pending) {
			fetch((String) pendingItem);
		}
		pending.clear();
	}

	public void recycle() {
		loader.unregister(context);
	}
}
