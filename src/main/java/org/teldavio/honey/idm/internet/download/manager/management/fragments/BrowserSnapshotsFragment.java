/*
 * Keeps page snapshots keyed by url with one trailing slash removed, in a 20-entry memory LruCache
 * backed by a DiskCache of JPEG files. getSnapshot() answers from memory and, on a miss, calls
 * loadSnapshot(), which decodes the file and stores it through cacheSnapshot(). captureSnapshot()
 * draws a WebView into a bitmap, and saveSnapshot() writes it to disk and then drops the memory
 * copy through removeSnapshot(). Both of those notify registered SnapshotListeners, which is how
 * callers learn that an earlier null result has since been filled. create() returns the
 * builder-built subclass, and onDestroy() clears the file cache.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.torbevex.android.commons.downloader.DiskCache;

/**
 * Holds snapshots of visited pages in a memory cache
 * and a file cache.
 */
public class BrowserSnapshotsFragment extends Fragment {

	private DiskCache fileCache;

	public static Fragment create() {
		return SnapshotsFragmentImpl.builder().build();
	}

	/**
	 * An ArrayList, so adding one listener twice notifies it twice, and remove() drops only the
	 * first match.
	 */
	private List<SnapshotListener> listeners = new ArrayList<SnapshotListener>();
	
	/**
	 * A listener must not add or remove listeners from inside onSnapshotsChanged(), since the list is
	 * iterated directly.
	 */
	private void notifyListeners() {
		for(SnapshotListener sl : listeners)
			sl.onSnapshotsChanged();
	}
	
	public void addListener(SnapshotListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(SnapshotListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Returns the cached snapshot for the url, if any; otherwise starts
	 * loading it from the file cache and returns null.
	 */
	public Bitmap getSnapshot(final String url) {
		if(url == null) return null;
		// Only one slash is trimmed: a/ becomes a, and a// becomes a/.
		String baseUrl =  url.endsWith("/") ?
			url.substring(0, url.length() - 1) : url;
		AppLog.logInfo("BrowserSnapshotsFragment", "getting snapshot for ", baseUrl);
		Bitmap snapshot = (Bitmap) memoryCache.get(baseUrl);
		// A miss returns null now; when the load fills the cache, listeners are told to ask again.
		if(snapshot == null)
			loadSnapshot(baseUrl);
		
		return snapshot;
	}
	
    /**
     * Caps both the width and the height of a captured bitmap; SnapshotsFragmentImpl reads it
     * before this onCreate() runs.
     */
    int snapshotHeight;
	private android.support.v4.util.LruCache memoryCache;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.fileCache = new DiskCache("browser_snapshots", 
				"browser_snapshots_tmp");
		fileCache.attachContext(getActivity());
		Bundle settings = new Bundle();
		// 1000 * 1000 = 1,000,000 is passed to the file cache under this key.
		settings.putLong("cache_strategy_max_cache_size",
				1000 * 1000);
		fileCache.restoreState(settings);
		// The default LruCache sizeOf() counts each entry as 1, so at most 20 bitmaps stay in
		// memory, least recently used evicted first.
		this.memoryCache = new android.support.v4.util.LruCache(20);
	}
	/**
	 * Draws the web view into a bitmap and saves it as the snapshot for the url.
	 */
	public void captureSnapshot(WebView wv, String uri) {
		Picture picture = wv.capturePicture();
		// Nothing is saved for a missing or empty picture.
		if(picture == null|| picture.getWidth() <= 0 || picture.getHeight() <= 0)
			return;
		// For example, a 1080 by 3000 picture with snapshotHeight 400 gives a 400 by 400 bitmap,
		// drawn from the top-left corner so the rest is cut off; RGB_565 takes 2 bytes a pixel,
		// 320,000 bytes here.
		int w = Math.min(picture.getWidth(), this.snapshotHeight);
		int h = Math.min(picture.getHeight(), this.snapshotHeight);
		Bitmap bitmap = Bitmap.createBitmap(w, h,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		picture.draw(canvas);
		// the key is stored without a trailing slash
		saveSnapshot(uri.endsWith("/") ? uri.substring(0, uri.length() -1) : uri,
				bitmap);
	}
	
	void saveSnapshot(final String uri, final Bitmap bitmap) {
		AppLog.logInfo("BrowserSnapshotsFragment", "saving bitmap for ", uri);
		Uri fileUri = Uri.parse(uri);
		Object key = fileCache.resolve(fileUri);
		OutputStream os = null;
		try {
			os = fileCache.openOutputStream(key);
			// JPEG at quality 75; a failure is logged and the save still goes on to close and
			// commit.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, os);
		} catch (Exception e) {
			AppLog.logWarning("BrowserSnapshotsFragment", "Failed to store snapshot", e);
		} finally {
			if(os != null) try {
				os.close();
			} catch(IOException e) { }
		}
		fileCache.commit(key);
		// Dropping the memory copy makes the next getSnapshot() miss and reload the file just
		// written.
		removeSnapshot(uri);
	}
	
	void loadSnapshot(String uri) {
		Object key = fileCache.resolve(Uri.parse(uri));
		// With no file, nothing is cached and no listener is called, so getSnapshot() keeps
		// returning null.
		if(fileCache.exists(key)) { 
			try {
				Uri resolved = fileCache.createUri(key, "org.example.idm.internet.download.manager.management.images");
				Bitmap b = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(resolved));
				cacheSnapshot(uri, b);
			} catch (Exception e) {
				AppLog.logWarning("BrowserSnapshotsFragment", "Failed to load snapshot from file cache", e);
			}
		}
	}

	void cacheSnapshot(String uri, Bitmap bitmap) {
		memoryCache.put(uri, bitmap);
		notifyListeners();
	}
	
	void removeSnapshot(String uri) {
		memoryCache.remove(uri);
		notifyListeners();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Snapshots on disk do not outlive the fragment.
		this.fileCache.clear();
	}
}
