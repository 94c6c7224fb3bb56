/*
 * Holds one shared image DownloaderIntents instance; the static block turns off outdated updates
 * once, when the class first loads.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import org.torbevex.android.commons.downloader.DownloaderIntents;

public class ImageLoaderHolder {
	public static final DownloaderIntents imageLoader = new DownloaderIntents("org.example.idm.internet.download.manager.management.images");

	static {
		imageLoader.setUpdateOutdated(false);
	}
}
