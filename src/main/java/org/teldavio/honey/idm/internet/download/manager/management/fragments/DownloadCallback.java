package org.teldavio.honey.idm.internet.download.manager.management.fragments;

/**
 * Receives everything known about a link once it has been checked, before any download exists.
 */
public interface DownloadCallback {
	void onLinkChecked(
			String url, String contentType, long size, String referer,
			String cookies, String[] auth);
}
