/*
 * Builds a BasePartLoadingTask from an id, its item, the download data, a context and a speed
 * listener.
 */
package org.teldavio.honey.idm.internet.download.manager.management.loading;

import android.content.Context;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;

public interface PartLoadingTaskFactory {
    BasePartLoadingTask create(
            int id,
            ItemLoadingTask item,
            DownloadItem info,
            Context context,
            LoadingSpeedCalibration listener
    );
}
