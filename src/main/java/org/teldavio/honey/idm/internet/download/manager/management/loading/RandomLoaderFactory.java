/*
 * Serves the calibration phase: each create call picks the Apache or the URL-connection part
 * loader with equal chance, because Math.random() falls at or above 0.5 half the time, so both
 * loaders gather samples.
 */
package org.teldavio.honey.idm.internet.download.manager.management.loading;

import android.content.Context;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;

public class RandomLoaderFactory implements PartLoadingTaskFactory {
	public static final RandomLoaderFactory INSTANCE = new RandomLoaderFactory();

	@Override
	public BasePartLoadingTask create(int index, ItemLoadingTask downloadManager,
			DownloadItem mItem, Context context, LoadingSpeedCalibration calibration) {
		final double random = Math.random();
		if (random >= 0.5d) {
			return ApacheHttpPartLoader.factory.create(index, downloadManager, mItem, context, calibration);
		} else {
			return UrlConnectionPartLoader.FACTORY.create(index, downloadManager, mItem, context, calibration);
		}
	}

}
