/*
 * WebView subclass that catches and discards any Throwable thrown while it detaches from its
 * window; all four constructors pass straight to WebView. The TargetApi annotation lets lint
 * accept the Honeycomb-level APIs used here.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SafeWebViewApi11 extends WebView {

	public SafeWebViewApi11(Context context) {
		super(context);
	}

	public SafeWebViewApi11(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SafeWebViewApi11(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SafeWebViewApi11(Context context, AttributeSet attrs, int defStyle,
			boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		} catch (Throwable e) {
			// failures while detaching are ignored
		}
	}

}
