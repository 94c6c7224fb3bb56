/*
 * Takes one WebPageChecker per message and shows the web view's progress indicator around the
 * blocking check. Links that are not web pages, and allow-all results, go on to the browser's
 * handler. A failed page check gets a ShowFailedLinkRunnable posted to the web view. Every other
 * page result is dropped.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.teldavio.honey.idm.internet.download.manager.management.commands.WebPageChecker;

/**
 * Runs link checks on the given looper's thread. All view work is posted back to the web view
 * instead.
 */
class LinkCheckHandler extends Handler {
	final BrowserFragment browser;

	public LinkCheckHandler(BrowserFragment browser, Looper looper) {
		super(looper);
		this.browser = browser;
	}

	// Checks the link off the UI thread, then either passes it on or reports the failure.
	@Override
	public void handleMessage(Message message) {
		WebPageChecker result = (WebPageChecker)message.obj;
		browser.webView.post(browser.showProgressTask);
		result.check(browser.webView);
		// Posted only after check() returns, so the indicator covers the whole check.
		browser.webView.post(browser.hideProgressTask);
		// A failed check on something that is not a web page still takes this first branch, so
		// isFailed is tested only for web pages without allow-all.
		if (!result.isWebPage() || result.isAllowAll()) {
			// A new message is needed because the incoming one is recycled once this method
			// returns.
			Message success = Message.obtain();
			success.obj = result;
			browser.handler.sendMessage(success);
		} else if (result.isFailed()) {
			browser.webView.post(new ShowFailedLinkRunnable(this, result));
		}
	}
}
