/*
 * Starts an AsyncTask on the shared thread pool executor, so tasks run side by side instead of
 * queued one after another.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.annotation.TargetApi;
import android.os.AsyncTask;

public class AsyncTaskRunner {
    @TargetApi(11)
    public static void executeInParallel(AsyncTask task, Object... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
