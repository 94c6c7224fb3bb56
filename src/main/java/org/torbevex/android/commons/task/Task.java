/*
 * Unit of work run by ActiveTaskExecutor on a pool thread.
 */
package org.torbevex.android.commons.task;

import java.io.IOException;

import org.teldavio.honey.idm.internet.download.manager.management.exceptions.AbortException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.ConflictException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.DownloadException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.FileWriteException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.IoWrapperException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.PausedException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.ServerUnavailableException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.StoppedException;
import org.teldavio.honey.idm.internet.download.manager.management.loading.PartLoadingException;

public interface Task {
    /**
     * Runs on a pool thread; any exception or error it throws is caught by TaskRunnable and
     * reported through onTaskFailed, while a normal return leads to onTaskCompleted.
     */
    void execute() throws IOException, InterruptedException, ConflictException, PausedException, StoppedException, IoWrapperException, ServerUnavailableException, AbortException, DownloadException, FileWriteException, PartLoadingException;

    /**
     * Called from the loop thread when the pool shrinks or cancelAll runs, possibly while execute
     * is still running on another thread.
     */
    void cancel();
}
