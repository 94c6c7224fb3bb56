/*
 * Picks AndroidHttpTransport on Gingerbread and later and DefaultHttpTransport before it, passing
 * both the user agent and context.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.os.Build;

class HttpTransportFactory {
	public static HttpTransport createTransport(String userAgent,
			Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return new AndroidHttpTransport(userAgent, context);
		} else {
			return new DefaultHttpTransport(userAgent, context);
		}
	}
}
