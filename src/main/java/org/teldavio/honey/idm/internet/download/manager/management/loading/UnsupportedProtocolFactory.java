/*
 * Creates UnsupportedProtocolDownloader tasks and passes every argument through unchanged;
 * UnsupportedProtocolDownloader.factory holds an instance.
 */
package org.teldavio.honey.idm.internet.download.manager.management.loading;

import android.content.Context;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;

final class UnsupportedProtocolFactory implements PartLoadingTaskFactory {
	@Override
	public BasePartLoadingTask create(int poolIndex, ItemLoadingTask pool, DownloadItem info, Context context,
			LoadingSpeedCalibration calibration) {
		return new UnsupportedProtocolDownloader(poolIndex, pool, info, context, calibration);
	}
}
