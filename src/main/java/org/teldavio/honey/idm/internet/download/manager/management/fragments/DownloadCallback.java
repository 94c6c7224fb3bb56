package org.teldavio.honey.idm.internet.download.manager.management.fragments;

/**
 * Receives everything known about a link once a download has been created.
 */
public interface DownloadCallback {
	void onDownloadCreated(
			String url, String contentType, long size, String referer,
			String cookies, String[] auth);
}
