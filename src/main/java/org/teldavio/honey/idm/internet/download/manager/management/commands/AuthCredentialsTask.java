package org.teldavio.honey.idm.internet.download.manager.management.commands;

import android.net.Uri;
import android.webkit.WebView;

import java.util.concurrent.CountDownLatch;

/**
 * Runs on the WebView's thread to read the stored HTTP auth user name and password for the URL's
 * authority and realm. It writes them into the waiting WebPageChecker's credentials field, which
 * gets null if nothing is stored.
 */
class AuthCredentialsTask implements Runnable {
	final WebPageChecker owner;
	final WebView view;
	final String url;
	final String realm;

	final CountDownLatch latch;

	AuthCredentialsTask(WebPageChecker owner, WebView view, String url,
			String realm, CountDownLatch latch) {
		this.owner = owner;
		this.view = view;
		this.url = url;
		this.realm = realm;
		this.latch = latch;
	}

	@Override
	public void run() {
		owner.credentials = view.getHttpAuthUsernamePassword(Uri.parse(url)
				.getAuthority(), realm);
		// Counts down only after the write, so the thread released from await sees the new value.
		latch.countDown();
	}
}
