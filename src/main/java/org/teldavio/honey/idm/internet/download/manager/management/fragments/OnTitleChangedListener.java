package org.teldavio.honey.idm.internet.download.manager.management.fragments;

/**
 * Receives a page title together with the BrowserFragment whose page it is.
 */
public interface OnTitleChangedListener {
	public void onPageTitleChanged(String title, BrowserFragment fragment);
}
