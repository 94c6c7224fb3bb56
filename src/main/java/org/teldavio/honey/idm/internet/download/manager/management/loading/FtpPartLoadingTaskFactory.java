/*
 * Creates FtpPartLoadingTask instances from the given arguments, passed through unchanged;
 * FtpPartLoadingTask.factory holds a shared instance of this class.
 */
package org.teldavio.honey.idm.internet.download.manager.management.loading;

import android.content.Context;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;

final class FtpPartLoadingTaskFactory implements
        PartLoadingTaskFactory {
    @Override
    public BasePartLoadingTask create(
            int id,
            ItemLoadingTask item,
            DownloadItem downloadItem,
            Context context,
            LoadingSpeedCalibration listener
    ) {
        return new FtpPartLoadingTask(
                id, item, downloadItem, context, listener
        );
    }
}
