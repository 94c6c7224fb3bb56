/*
 * Interface with one method, so an implementation decides on each call which bitmap receives a
 * decode of the given size.
 */
package org.torbevex.android.commons.downloader;

import android.graphics.Bitmap;

/**
 * Supplies the bitmap an image of the given bounds is decoded into.
 */
public interface BitmapSizer {
	Bitmap createBitmap(int width, int height);
}
