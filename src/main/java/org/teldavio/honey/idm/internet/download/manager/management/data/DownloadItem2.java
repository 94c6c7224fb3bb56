package org.teldavio.honey.idm.internet.download.manager.management.data;

import android.content.Context;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;

public class DownloadItem2 extends DownloadItem {

    /**
     * Like the other mark methods, this clears retryEndTime to 0 and sets progress to -1.
     */
    public void markInProgress() {
        this.status = DownloadStatus.IN_PROGRESS;
        retryEndTime = 0;
        progress = -1;
    }

    public void markPending() {
        status = DownloadStatus.PENDING;
        retryEndTime = 0;
        progress = -1;
    }

    public void markCompleted() {
        status = DownloadStatus.COMPLETED;
        retryEndTime = 0;
        progress = -1;
    }

    /**
     * destinationDir is filled from DownloadInfo.destinationDir in copyFrom. Any item with a
     * non-null destinationDir is therefore never ready to start.
     */
    public boolean isReadyToStart() {
        return !isPaused() && !isCompleted() && !(this.destinationDir != null);
    }

    public void markJustIn() {
        status = DownloadStatus.JUST_IN;
        retryEndTime = 0;
        progress = -1;
    }

    /**
     * markJustIn sets progress to -1, so the assignment to 0 below must come after it.
     */
    public void reset() {
        totalSize = -1;
        mimeType = "";
        markJustIn();
        progress = 0;
    }

    public void markScheduled() {
        status = DownloadStatus.SHEDULED;
    }

    public void markMoving() {
        status = DownloadStatus.MOVING;
    }

    /**
     * If nothing was saved since the last clear, status becomes previousStatus as it stands, which
     * may be null.
     */
    public void restorePreMoveStatus() {
        progress = -1;
        status = previousStatus;
    }

    /**
     * Keeps the first saved status. Repeated calls before clearPreMoveStatus do not overwrite it.
     */
    public void savePreMoveStatus() {
        if (previousStatus == null) {
            previousStatus = status;
        }
    }

    public void clearPreMoveStatus() {
        previousStatus = null;
    }

    /**
     * retryCount serves as the retry counter. The delay is computed from the count before it is
     * incremented, and retryEndTime holds the absolute retry time. With 3 retries configured, the 4th
     * call resets the counter and marks the item failed.
     */
    public void scheduleRetry(Context context, String info) {
        int numberOfRetries = GeneralSettings.getNumberOfRetries(context);
        if (retryCount >= numberOfRetries) {
            retryCount = 0;
            markFailed(context.getString(R.string.too_many_retries_error) + info);
        } else {
            status = DownloadStatus.RETRY;
            retryEndTime = System.currentTimeMillis() + GeneralSettings.getRetryDelayMillis(context, retryCount);
            retryCount++;
            progress = -1;
        }
    }

    @Override
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
        this.mimeTypeCode = FileCategories.categoryOf(mimeType);
    }

    public void setConnectionMode(NetworkType type) {
        networkPolicy = type;
    }

    public void setAcceptsRanges(boolean yep) {
        acceptsRange = yep;
    }

    public void copyFrom(DownloadInfo downloadInfo) {
        // bad, but what to do?
        this.id = downloadInfo.id;
        this.status = downloadInfo.status;
        this.url = downloadInfo.url;
        // totalSize receives the file size, and loadedBytes receives the sum of loaded bytes
        // across all parts.
        this.totalSize = downloadInfo.size;
        this.mimeType = downloadInfo.mimeType;
        this.mimeTypeCode = downloadInfo.mimeTypeCode;
        this.fileName = downloadInfo.name;
        this.partName = downloadInfo.partName;
        this.errorMessage = downloadInfo.errorMessage;
        this.retryEndTime = downloadInfo.retryEndTime;
        this.retryCount = downloadInfo.retryCount;
        this.acceptsRange = downloadInfo.acceptsRanges;
        this.updateTime = downloadInfo.updateTime;
        this.connectionCount = downloadInfo.connectionCount;
        this.networkPolicy = downloadInfo.allowedConnection;
        this.directory = downloadInfo.dir;
        this.destinationDir = downloadInfo.destinationDir;
        this.parentPageLink = downloadInfo.parentPageLink;
        this.cookies = downloadInfo.cookies;
        this.progress = downloadInfo.progress;

        this.pauseAfterCheck = downloadInfo.pauseAfterCheck;
        this.previousStatus = downloadInfo.preMoveStatus;
        this.userName = downloadInfo.authName;
        this.password = downloadInfo.authPass;
        this.loadedBytes = downloadInfo.getDownloadedBytes();
    }

    public void setPauseAfterCheck(boolean pauseAfterCheck) {
        this.pauseAfterCheck = pauseAfterCheck;
    }

    public void setSize(long size) {
        totalSize = size;
    }

    @Override
    public void setDirectory(String dir) {
        this.directory = dir;
    }

    /**
     * Unlike the other transitions, this leaves progress unchanged.
     */
    public void markFailed(String msg) {
        status = DownloadStatus.FAILED;
        errorMessage = msg;
        retryEndTime = 0;
    }

    @Override
    public boolean isJustIn() {
        return status == DownloadStatus.JUST_IN;
    }

    public void markFailedMove(String errorMessage) {
        status = DownloadStatus.FAILED_MOVE;
        this.errorMessage = errorMessage;
        retryEndTime = 0;
        progress = -1;
    }

    public void setName(String name) {
        fileName = name;
    }

    public void setParentPageLink(String parentPageLink) {
        this.parentPageLink = parentPageLink;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

    public void setDestinationDir(String destinationDir) {
        this.destinationDir = destinationDir;
    }

    public void setPartName(String name) {
        partName = name;
    }

}
