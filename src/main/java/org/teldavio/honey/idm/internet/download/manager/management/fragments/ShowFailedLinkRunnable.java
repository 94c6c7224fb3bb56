/*
 * Carries one link-check result from LinkCheckHandler to the UI thread, where run opens the
 * failed-link dialog on the handler's browser for that result's URL.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import org.teldavio.honey.idm.internet.download.manager.management.commands.WebPageChecker;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.FailedLinkDialogFragment;

/**
 * Shows the failed-link dialog on the UI thread, since the handler thread must not touch views.
 */
class ShowFailedLinkRunnable implements Runnable {
	final LinkCheckHandler handler;
	final WebPageChecker result;

	ShowFailedLinkRunnable(LinkCheckHandler handler, WebPageChecker result) {
		this.handler = handler;
		this.result = result;
	}

	@Override
	public void run() {
		// Both the browser and the URL are read when run executes, not when the runnable is built.
		FailedLinkDialogFragment.showForLink(handler.browser, result.getUrl());
	}
}
