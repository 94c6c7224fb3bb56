/*
 * Downloads parts of one item into its target file. execute first waits out any retry delay set by
 * handleFailure, opens the file for random-access writing, then keeps taking parts from the
 * ItemLoadingTask until none is left. For each part, the subclass's openStream positions the file
 * and returns an input stream; if it throws DownloadException, a link read from a content provider
 * is tried instead, and copyStreams then moves the bytes. checkState turns pause, cancel and loss
 * of download permission into exceptions between steps. cancel and wakeUp reach a running execute
 * through the volatile stop flag and the sleepFlag monitor.
 */
package org.teldavio.honey.idm.internet.download.manager.management.loading;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicBoolean;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.AbortException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.ConflictException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.DownloadException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.FileWriteException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.PausedException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.ServerUnavailableException;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.StoppedException;
import org.teldavio.honey.idm.internet.download.manager.management.services.DownloaderTaskInfo;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;
import org.torbevex.android.commons.task.Task;

/**
 * Single part loading task
 */
public abstract class BasePartLoadingTask implements Task {
    /**
     * Owning item: hands out and releases parts, keeps per-part progress, throttles, and answers
     * the state questions used by checkState.
     */
    protected ItemLoadingTask item;
    private DownloadItem downloadInfo;
    /**
     * Set by handleFailure and markFinished, cleared by reset.
     */
    protected boolean finished;
    /**
     * Number of buffer writes in the last copyStreams call; with startTime and endTime it gives
     * getSpeed.
     */
    private long chunkCount;
    private long startTime = 0;
    private long endTime = 0;
    private volatile boolean running;
    private Throwable error;
    private Context context;
    private volatile boolean stopRequested;
    /**
     * Incremented once per execute that gets past the retry wait, and set back to 0 after every
     * successful write, so it counts consecutive attempts that brought no data.
     */
    private volatile int attempts = 0;
    /**
     * Wall-clock time in milliseconds before which execute waits; 0 means no wait has been
     * scheduled yet.
     */
    private volatile long retryAt;
    private LoadingSpeedCalibration listener;
    private DownloaderTaskInfo taskInfo = new DownloaderTaskInfo();
    /**
     * Monitor for the retry wait: true while execute sleeps, cleared by wakeUp to end the wait.
     */
    private AtomicBoolean sleepFlag = new AtomicBoolean(false);
    /**
     * Stream of the part being loaded; closed before each new part and when execute ends.
     */
    private InputStream stream;

    public BasePartLoadingTask(int taskId, ItemLoadingTask item, DownloadItem downloadInfo,
                               Context context, LoadingSpeedCalibration listener) {
        this.item = item;
        this.downloadInfo = downloadInfo;
        this.context = context;
        this.listener = listener;
        taskInfo.assignTo(taskId, downloadInfo);
    }

    /**
     * wrapper for InputStream.read, checks the task state when the read fails
     */
    private int readBytes(InputStream inputStream, byte[] buffer, int maxBytes)
            throws PausedException,
            StoppedException,
            org.teldavio.honey.idm.internet.download.manager.management.exceptions.IoWrapperException,
            AbortException {
        // A read returns -1 at end of stream, which copyStreams treats as the end of the part.
        try {
            return inputStream.read(buffer, 0, maxBytes);
        } catch (IOException e) {
            // A read failure caused by a pause, cancel or lost permission surfaces as that state
            // exception rather than as an I/O error.
            checkState();
            throw new org.teldavio.honey.idm.internet.download.manager.management.exceptions.IoWrapperException(e);
        }
    }

    /**
     * try to open linked stream in case of normal stream fails
     */
    private java.io.InputStream openLinkedStream(DownloadItem downloadItem, Part part,
                                                 RandomAccessFile output, DownloadException de)
            throws IOException,
            ConflictException,
            PausedException,
            StoppedException,
            ServerUnavailableException,
            AbortException,
            DownloadException,
            PartLoadingException {
        // Only parent page links starting with "ldext" have a fallback; for all others the
        // original DownloadException propagates.
        if (downloadItem.getParentPageLink() == null) {
            throw de;
        }
        if (!downloadItem.getParentPageLink().startsWith("ldext")) {
            throw de;
        }
        AppLog.logTrace("BasePartLoadingTask", "updating link");
        // The content URI is the parent page link with its first "ldext" replaced by "content"; the new
        // link is read from the first column of the first row.
        String href = downloadItem.getParentPageLink().replaceFirst("ldext", "content");
        Cursor query = null;
        String linkDownload;
        try {
            query = context.getContentResolver().query(Uri.parse(href), null, null, null, null);
            if (query == null) throw de;
            if (!query.moveToFirst()) throw de;
            linkDownload = query.getString(0);
            if (TextUtils.isEmpty(linkDownload)) throw de;
            AppLog.logInfo("BasePartLoadingTask", "got new link ", linkDownload, " opening stream");
        } catch (Exception e) {
            throw de;
        } finally {
            if (null != query) {
                query.close();
            }
        }
        // The new link is opened with the same part and output, so the file is positioned as for
        // the normal url; failures of this second open are not caught here.
        return openStream(linkDownload, downloadItem, part, output);
    }

    /**
     * Loads one part: opens its stream, copies it into output and records a speed sample on
     * success; the part goes back to the item in every case, failures included.
     */
    private void loadPart(Part part, RandomAccessFile output)
            throws IOException,
            ConflictException,
            PausedException,
            StoppedException,
            org.teldavio.honey.idm.internet.download.manager.management.exceptions.IoWrapperException,
            ServerUnavailableException,
            AbortException,
            DownloadException,
            FileWriteException,
            PartLoadingException {
        try {
            // Closes the previous part's stream, and in subclasses its connection, before a new
            // one is opened.
            closeStream();
            AppLog.logDebug("BasePartLoadingTask", "opening stream for part ", part, " id=", downloadInfo.id);
            try {
                this.stream = openStream(downloadInfo.url, downloadInfo, part, output);
            } catch (DownloadException de) {
                this.stream = openLinkedStream(downloadInfo, part, output, de);
            }
            copyStreams(downloadInfo, part, this.stream, output);
            listener.recordSpeed(this);
        } finally {
            item.releasePart(part);
        }
    }

    /**
     * Retry needs both a retryable error and attempts below the configured count; with 3 retries
     * configured, the third failing attempt leaves attempts at 3 and ends retrying.
     */
    private boolean canRetry() {
        return ItemLoadingTask.isRetryable(error) &&
                attempts < GeneralSettings.getNumberOfRetries(context);
    }

    /**
     * this method is responsible for opening url connection and setting the
     * file pointer to 'start offset'
     */
    protected abstract InputStream openStream(String url, DownloadItem downloadItem, Part part,
                                              RandomAccessFile output)
            throws IOException,
            ConflictException,
            PausedException,
            StoppedException,
            ServerUnavailableException,
            AbortException,
            DownloadException,
            PartLoadingException;

    @Override
    public void execute() throws IOException,
            InterruptedException,
            ConflictException,
            PausedException,
            StoppedException,
            org.teldavio.honey.idm.internet.download.manager.management.exceptions.IoWrapperException,
            ServerUnavailableException,
            AbortException,
            DownloadException,
            FileWriteException,
            PartLoadingException {
        running = true;
        ManageItemService.cancelNotification(context, downloadInfo);
        item.throttle();
        // The wait runs in 1-second slices with checkState before each, so a pause or cancel ends
        // it with an exception; a delta of 2500 ms gives waits at 2500, 1500 and 500, at most 3000
        // ms in all.
        if (retryAt > 0) {
            long delta = retryAt - System.currentTimeMillis();
            if (delta > 0) {
                taskInfo.scheduleRetry(delta);
                AppLog.logDebug("BasePartLoadingTask", "sleeping begin id=", downloadInfo.id);
                synchronized (sleepFlag) {
                    sleepFlag.set(true);
                    while (delta > 0 && sleepFlag.get()) {
                        checkState();
                        sleepFlag.wait(1000);
                        delta -= 1000;
                    }
                }
                AppLog.logDebug("BasePartLoadingTask", "sleeping end id=", downloadInfo.id);
            }
        }
        taskInfo.markWorking();
        // Counted before the completeness check, so an attempt that finds nothing to do still
        // counts.
        attempts++;
        if (item.isComplete()) {
            AppLog.logInfo("BasePartLoadingTask", "my parts was already loaded id=", downloadInfo.id);
            running = false;
            return;
        }
        try {
            checkState();
        } catch (PausedException | StoppedException | AbortException e) {
            running = false;
            throw e;
        }
        // Open output first
        File targetFile = downloadInfo.getFile();
        AppLog.logDebug("BasePartLoadingTask", "opening output file: ", targetFile);
        // ensure parent dir exists
        targetFile.getParentFile().mkdir();
        RandomAccessFile file = new RandomAccessFile(targetFile, "rw");
        stream = null;
        try {
            // Every part goes into the same open file; the loop ends when the item hands out no
            // more parts, or on an exception.
            for (; ; ) {
                checkState();
                Part part = item.acquirePart();
                if (part == null) {
                    AppLog.logDebug("BasePartLoadingTask", "nextPart returned null, completing id=", downloadInfo.id);
                    break;
                }
                loadPart(part, file);
            }
        } finally {
            // Runs on success and failure: the item is refreshed, then the file and any open
            // stream are closed.
            item.refresh();
            file.close();
            closeStream();
            running = false;
        }
    }

    /**
     * Copies in 1024-byte chunks, each capped by the part's remaining bytes; a negative remainder
     * is treated as a full buffer. With 2500 bytes remaining, reads ask for 1024, 1024, then 452,
     * and a remainder of 0 ends the loop.
     */
    protected void copyStreams(DownloadItem downloadItem, Part part, final InputStream is, RandomAccessFile output)
            throws PausedException,
            StoppedException,
            org.teldavio.honey.idm.internet.download.manager.management.exceptions.IoWrapperException,
            ServerUnavailableException,
            AbortException,
            FileWriteException {
        checkState();
        // Timing restarts on each call, so getSpeed describes only the last part; after an
        // exception endTime still equals startTime and getSpeed gives 0.
        endTime = startTime = System.currentTimeMillis();
        chunkCount = 0;
        AppLog.logDebug("BasePartLoadingTask", "copyStreams begin id=", downloadInfo.id);
        final byte[] b = new byte[1024];
        long toRead = item.getRemainingBytes(part);
        if (toRead < 0 || toRead > b.length) {
            toRead = b.length;
        }
        for (; toRead > 0; ) {
            int l = readBytes(is, b, (int) toRead);
            if (l <= 0) {
                break;
            }
            try {
                output.write(b, 0, l);
            } catch (IOException ie) {
                throw new FileWriteException(ie);
            }
            item.addLoadedBytes(part, l);
            // Any data received clears both the item's retry count and attempts, so retry limits
            // apply only to consecutive failures.
            downloadItem.retryCount = 0;
            attempts = 0;
            item.throttle();
            chunkCount++;
            toRead = item.getRemainingBytes(part);
            if (toRead < 0 || toRead > b.length) {
                toRead = b.length;
            }
            if (toRead == 0) {
                break;
            }
            checkState();
        }
        AppLog.logDebug("BasePartLoadingTask", "Copying seems done id=", downloadInfo.id);
        // A stream that ends before the part is finished is reported as
        // ServerUnavailableException, which goes through handleFailure like other errors.
        item.markDoneIfUnknownSize(part);
        if (!item.isPartFinished(part)) {
            throw new org.teldavio.honey.idm.internet.download.manager.management.exceptions.ServerUnavailableException();
        }
        endTime = System.currentTimeMillis();
    }

    /**
     * Records the error and returns whether a retry is scheduled; pause, abort and stop count as
     * speed samples, all other errors as failures.
     */
    public boolean handleFailure(Throwable e) {
        finished = true;
        error = e;
        if (e instanceof PausedException || e instanceof AbortException || e instanceof StoppedException) {
            listener.recordSpeed(this);
        } else {
            listener.recordFailure(this);
        }
        boolean canRetry = canRetry();
        if (canRetry) {
            // attempts was already incremented in execute, so the first retry asks for delay
            // index 0.
            long delta = GeneralSettings.getRetryDelayMillis(context, Math.max(attempts - 1, 0));
            AppLog.logDebug("BasePartLoadingTask", "Will do retry for ", delta, "ms. Attempt #", attempts);
            // The next execute reads this time and waits until it has passed.
            retryAt = delta + System.currentTimeMillis();
            taskInfo.markWaiting();
        } else {
            taskInfo.markFailed();
        }
        return canRetry;
    }

    @Override
    public void cancel() {
        // Only sets a flag; a running execute sees it at its next checkState as AbortException.
        stopRequested = true;
    }

    protected boolean shouldCloseStream() {
        return true;
    }

    /**
     * Subclasses can keep the stream open through shouldCloseStream; the field is cleared in
     * either case.
     */
    protected void closeStream()
            throws IOException {
        if (stream != null && shouldCloseStream()) {
            stream.close();
        }
        stream = null;
    }

    /**
     * Prepares the task for another execute; attempts and retryAt are kept, so a scheduled retry
     * wait still applies.
     */
    public void reset() {
        stopRequested = false;
        finished = false;
        error = null;
    }

    public void markFinished() {
        finished = true;
        taskInfo.markCompleted();
    }

    public ItemLoadingTask getItem() {
        return item;
    }

    public boolean isFinished() {
        return finished;
    }

    public Throwable getError() {
        return error;
    }

    /**
     * Checked in this order: an item not in progress gives PausedException, a cancel request gives
     * AbortException, no permission to download gives StoppedException.
     */
    protected void checkState()
            throws PausedException,
            StoppedException,
            AbortException {
        if (item.isItemNotReady()) {
            AppLog.logInfo("BasePartLoadingTask", "item is paused id=", downloadInfo.id);
            throw new PausedException();
        }
        if (stopRequested) {
            AppLog.logInfo("BasePartLoadingTask", "item is stopped id=", downloadInfo.id);
            throw new AbortException();
        }
        if (!item.canDownload()) {
            AppLog.logInfo("BasePartLoadingTask", "no network connection id=", downloadInfo.id);
            throw new StoppedException();
        }
    }

    /**
     * Chunks per millisecond over the last copy, not bytes, since a chunk can be shorter than 1024
     * bytes; 500 chunks in 250 ms give 2.0.
     */
    public float getSpeed() {
        if (startTime != endTime) {
            return (float) chunkCount / (endTime - startTime);
        }
        return 0;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Ends a retry wait in execute early; the next attempt then starts straight away.
     */
    public void wakeUp() {
        // Harmless when no wait is in progress, because execute sets the flag to true again before
        // each wait.
        synchronized (sleepFlag) {
            sleepFlag.set(false);
            sleepFlag.notifyAll();
        }
    }

    @Override
    public String toString() {
        return "PartLoadingTask: " + downloadInfo;
    }
}
