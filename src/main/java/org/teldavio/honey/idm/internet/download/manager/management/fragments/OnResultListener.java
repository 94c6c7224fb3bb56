package org.teldavio.honey.idm.internet.download.manager.management.fragments;

/**
 * Receives a result uri together with the BrowserFragment that produced it.
 */
public interface OnResultListener {
	public void onResult(String uri, BrowserFragment fragment);
}
