/*
 * Decodes an image stream into a BitmapDrawable set to the screen density, reusing a given
 * bitmap's memory where the platform allows it.
 */
package org.torbevex.android.commons.downloader;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.InputStream;

public class BitmapDecoder {
	private static final String TAG = BitmapDecoder.class.getSimpleName();

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static Drawable decodeDrawable(InputStream stream, Context context,
			Bitmap reuseBitmap) {
		Bitmap temp = null;
		// With no bitmap to reuse, or before Honeycomb, a plain decode allocates a new bitmap.
		if (reuseBitmap == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			temp = BitmapFactory.decodeStream(stream);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			try {
				// Both fields are set by reflection; if either lookup fails, the options keep
				// their defaults and decoding still goes ahead.
				options.getClass().getField("inBitmap").set(options, reuseBitmap);
				options.getClass().getField("inSampleSize").set(options, 1);
			} catch (Exception e) { }
			temp = BitmapFactory.decodeStream(stream, null, options);
		}
		Drawable result = null;
		// A null bitmap from decodeStream gives a null result.
		if (temp != null) {
			temp.setDensity(context.getResources().getDisplayMetrics().densityDpi);
			result = new BitmapDrawable(context.getResources(), temp);
		}
		return result;
	}

}
