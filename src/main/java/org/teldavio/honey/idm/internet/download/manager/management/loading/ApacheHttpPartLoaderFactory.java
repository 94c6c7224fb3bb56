/*
 * Creates one ApacheHttpPartLoader per call, passing the index, item task, item, context and speed
 * calibration straight to its constructor.
 */
package org.teldavio.honey.idm.internet.download.manager.management.loading;

import android.content.Context;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;

final class ApacheHttpPartLoaderFactory implements PartLoadingTaskFactory {
	@Override
	public BasePartLoadingTask create(int index, ItemLoadingTask task, DownloadItem item, Context context, LoadingSpeedCalibration cs) {
		return new ApacheHttpPartLoader(index, task, item, context, cs);
	}
}
