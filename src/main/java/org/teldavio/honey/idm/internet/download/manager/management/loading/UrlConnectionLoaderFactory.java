/*
 * Backs UrlConnectionPartLoader.FACTORY: each create call returns a new UrlConnectionPartLoader
 * built from the given index, owning task, item, context and calibration.
 */
package org.teldavio.honey.idm.internet.download.manager.management.loading;

import android.content.Context;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;

final class UrlConnectionLoaderFactory implements PartLoadingTaskFactory {
		@Override
		public BasePartLoadingTask create(int index,
				ItemLoadingTask downloadManager, DownloadItem mItem,
				Context context, LoadingSpeedCalibration calibration) {
			return new UrlConnectionPartLoader(index, downloadManager, mItem, context,
					calibration);
		}
	}
