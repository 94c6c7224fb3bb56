/*
 * Plain holder with package-private fields that callers set and read directly, with no accessors.
 */
package org.torbevex.android.commons.downloader;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.List;

/**
 * One downloaded image passed from ImageDownloader to the decode thread and back.
 */
class LoadResult {
	Uri uri;
	List references;
	String key;
	Drawable drawable;
}
