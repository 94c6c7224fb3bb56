/*
 * Part loading task for links whose protocol has no downloader: openStream always throws
 * FileNotFoundException naming the link, so no bytes are ever read.
 */
package org.teldavio.honey.idm.internet.download.manager.management.loading;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;

public class UnsupportedProtocolDownloader extends BasePartLoadingTask {

	private String link;

	/**
	 * Shared factory that creates this task.
	 */
	public static final PartLoadingTaskFactory factory = new UnsupportedProtocolFactory();

	public UnsupportedProtocolDownloader(int poolIndex, ItemLoadingTask pool,
			DownloadItem info, Context context, LoadingSpeedCalibration calibration) {
		super(poolIndex, pool, info, context, calibration);
		// The link is kept only for the error message.
		this.link = info.url;
	}

	@Override
	protected InputStream openStream(String partInfoExtra, DownloadItem info, Part part, RandomAccessFile partFile)
			throws FileNotFoundException {
		throw new FileNotFoundException("Unsupported protocol or protocol is missing in link: " + link);
	}
}
