/*
 * Negative-button handler of the HTTP auth dialog. It cancels the pending HttpAuthHandler request
 * without saving anything in the WebView.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

final class AuthCancelListener implements DialogInterface.OnClickListener {
	final HttpAuthHandler handler;

	AuthCancelListener(HttpAuthHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.cancel();
	}
}
