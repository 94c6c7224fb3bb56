/*
 * Holds the state of one download: its URL, file and part names, directories, size, MIME type,
 * network policy, credentials, retry data and a DownloadStatus. The mark, pause, retry and
 * pre-move methods change status and usually reset retryEndTime and progress, while the is/can
 * predicates and getStatusResource read status to choose actions and labels. saveToStream writes a
 * fixed sequence of fields to a partinfo stream, and loadFromPartInfo reads them back in the same
 * order to rebuild an IMPORTED item whose partName comes from the partinfo file's own name.
 * copyFrom instead fills every field from a DownloadInfo. File paths are built by joining a
 * directory, '/' and either partName or fileName.
 */
package org.teldavio.honey.idm.internet.download.manager.management.data;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;
import org.teldavio.honey.idm.internet.download.manager.management.util.NetworkStateMonitor;

/**
 * saveToStream writes twelve chosen fields one by one, so the partinfo layout is set by that
 * method and loadFromPartInfo rather than by the Serializable form of the whole object.
 */
public class DownloadItem implements Serializable {
    /**
     * These constants build the hidden sidecar names returned by getPartInfoFile,
     * getPartInfoTmpFile and getPartInfoIn; loadFromPartInfo uses PART_SUFFIX's length to cut
     * partName back out of a file name, so changing it changes both sides.
     */
    private static final String PART_SUFFIX = ".partinfo";
    private static final String PART_PREFIX = ".";
    private static final String PART_TMP_SUFFIX = ".partinfotmp";

    public String errorMessage;
    /**
     * Absolute time in epoch milliseconds, set by scheduleRetry; 0 means no retry is waiting, and
     * every mark method plus markFailed and markFailedMove writes 0.
     */
    public long retryEndTime;
    /**
     * Volatile so a write on one thread is seen by readers on others; most transitions set it to
     * -1, reset sets 0, and resolveJustInStatus treats any value above 0 as allocating.
     */
    public volatile long progress;
    /**
     * Filled by loadFromPartInfo from the caller's sum and by copyFrom from
     * DownloadInfo.getDownloadedBytes.
     */
    public long loadedBytes;

    public String url;
    /**
     * getNamedFile and getFileNameIn resolve this name, while getFile, getFileIn and the partinfo
     * paths use partName.
     */
    protected String fileName;
    protected String partName;
    protected DownloadStatus status;
    protected long updateTime;
    protected long totalSize;
    protected String directory;
    protected String mimeType;
    protected int mimeTypeCode;
    protected String cookies;
    protected String destinationDir;

    protected boolean pauseAfterCheck;
    protected boolean acceptsRange;
    public int connectionCount;

    /**
     * Stays WIFI_ONLY when the constructor is given a null policy.
     */
    protected NetworkType networkPolicy = NetworkType.WIFI_ONLY;
    protected String parentPageLink;

    /**
     * Holds the status saved by savePreMoveStatus before a move so restorePreMoveStatus can return
     * to it.
     */
    protected DownloadStatus previousStatus;

    public String userName;
    public String password;
    public int retryCount;
    public long id; // -1 if new

    public DownloadItem() {

    }

    public DownloadItem(Uri siteUri, String fileName, String partName, String directory, NetworkType policy, String parentPageLink, int connectionCount, String cookies, boolean pauseAfterCheck) {
        this.url = siteUri.toString();
        this.fileName = fileName;
        this.partName = partName;
        this.id = -1;
        this.status = DownloadStatus.PENDING;
        // Starts at -1, which the shown code keeps distinct from a real size of zero bytes.
        this.totalSize = -1;
        this.retryEndTime = 0;
        this.directory = directory;
        this.mimeType = "";
        this.cookies = cookies;
        this.connectionCount = connectionCount;
        if (policy != null) this.networkPolicy = policy;
        // Range support is assumed until updateProgress, setAcceptsRanges or a loaded partinfo
        // says otherwise.
        this.acceptsRange = true;
        this.parentPageLink = parentPageLink;
        this.pauseAfterCheck = pauseAfterCheck;
    }

    public String getParentPageLink() {
        return parentPageLink;
    }


    public boolean isScheduled() {
        return status == DownloadStatus.SHEDULED;
    }
    /**
     * Load an incomplete download as {@link DownloadStatus#IMPORTED} from persisted partinfo.
     *
     * @param partFile  the ".<name>.partinfo" file
     * @param ois       open stream to read the saved fields from
     * @param loadedBytes the bytes already loaded, summed over the saved parts
     */
    public static DownloadItem loadFromPartInfo(File partFile,
                                                ObjectInputStream ois, long loadedBytes)
            throws IOException, ClassNotFoundException {
        // The item is always built with status IMPORTED. The caller's
        // partinfo stream supplies only the persisted fields, so id, status, updateTime and
        // destinationDir keep their defaults.
        DownloadItem item = new DownloadItem();

        // The reads must follow saveToStream's write order exactly; a reordered field yields a
        // ClassCastException on the casts or silently misassigned values.
        item.fileName = (String) ois.readObject();
        item.url = (String) ois.readObject();
        item.totalSize = ois.readLong();
        item.acceptsRange = ois.readBoolean();
        item.mimeType = (String) ois.readObject();
        // networkPolicy is stored as an ordinal, so reordering the NetworkType constants changes
        // what old partinfo files mean.
        item.networkPolicy = NetworkType.fromOrdinal(ois.readInt());
        item.cookies = (String) ois.readObject();
        item.mimeTypeCode = ois.readInt();
        item.parentPageLink = (String) ois.readObject();
        item.userName = (String) ois.readObject();
        item.password = (String) ois.readObject();
        item.connectionCount = ois.readInt();

        item.status = DownloadStatus.IMPORTED;
        // The item's directory is the folder that holds the partinfo file.
        item.directory = partFile.getParentFile().getAbsolutePath();

        // Restore partName from the partinfo filename: ".<base>.partinfo"
        // Strip leading '.' and trailing ".partinfo"
        String name = partFile.getName();
        // For ".a.zip.partinfo" (length 15) this takes substring(1, 15 - 9), which is "a.zip".
        item.partName = name.substring(1, name.length() - PART_SUFFIX.length());

        item.loadedBytes = loadedBytes;
        return item;
    }


    public boolean isImported() {
        return status == DownloadStatus.IMPORTED;
    }


    public int getMimeTypeCode() {
        return mimeTypeCode;
    }

    public String getCookies() {
        return cookies;
    }

    public boolean getPauseAfterCheck() {
        return pauseAfterCheck;
    }

    private int resolveJustInStatus() {
        // A positive progress means space is still being reserved, so the item shows
        // allocating instead of just in.
        return progress > 0 ? R.string.status_allocating_file : R.string.status_just_in;
    }

    public boolean isMoving() {
        return status == DownloadStatus.MOVING;
    }

    /**
     * When the policy is allowed or no monitor is given, the item shows plain pending; otherwise a
     * sleeping monitor wins, then WIFI_ONLY shows waiting for wifi.
     */
    private int resolvePendingStatus(NetworkStateMonitor stateMonitor) {
        int res = R.string.waiting_for_connection;
        if (stateMonitor == null || stateMonitor.isAllowed(networkPolicy)) {
            res = R.string.status_pending;
        } else if (stateMonitor.isSleeping()) {
            res = R.string.sleeping;
        } else {
            switch (networkPolicy) {
                case WIFI_ONLY:
                    res = R.string.waiting_for_wifi;
                    break;
                case WIFI_AND_MOBILE:
                // WIFI_AND_MOBILE and ROAMING leave res at waiting_for_connection.
                case ROAMING:
                    break;
                default:
                    res = R.string.status_pending;
                    break;
            }
        }
        return res;
    }

    public String getDestinationDir() {
        return destinationDir;
    }

    public String getPreviousStatus() {
        // Returns the ordinal as text, the same number setPreviousStatusOrdinal accepts back.
        return previousStatus == null ? null : String.valueOf(previousStatus.ordinal());
    }

    public boolean isFailedMove() {
        return status == DownloadStatus.FAILED_MOVE;
    }

    public String getPartName() {
        return partName;
    }

    public int getStatusCode() {
        // Stored codes are enum ordinals, so reordering DownloadStatus changes what saved codes
        // mean.
        return status.ordinal();
    }

    /**
     * Every status gets a fixed string except PENDING, which depends on the network monitor, and
     * JUST_IN, which depends on progress.
     */
    public int getStatusResource(NetworkStateMonitor stateMonitor) {
        int res;
        switch (status) {
            case PENDING:
                res = resolvePendingStatus(stateMonitor);
                break;
            case IN_PROGRESS:
                res = R.string.status_in_progress;
                break;
            case UPDATING_LINK:
                res = R.string.status_in_progress_updating_link;
                break;
            case REQUIRE_USER_INTERACTION:
                res = R.string.status_require_user_interaction;
                break;
            case SHEDULED:
                res = R.string.status_sheduled;
                break;
            case PAUSED:
                res = R.string.status_paused;
                break;
            case FAILED:
                res = R.string.status_failed;
                break;
            case RETRY:
                res = R.string.status_retry;
                break;
            case CANCELLED:
                res = R.string.status_cancelled;
                break;
            case COMPLETED:
                res = R.string.status_completed;
                break;
            case JUST_IN:
                res = resolveJustInStatus();
                break;
            case MOVING:
                res = R.string.status_moving;
                break;
            case FAILED_MOVE:
                res = R.string.status_move_failed;
                break;
            case IMPORTED:
                res = R.string.status_imported;
                break;
            default:
                throw new IllegalStateException("Unknown status: " + status);

        }

        return res;
    }

    public PendingIntent createOpenPendingIntent(Context context) {
        Intent intent = createOpenIntent();
        // Uses request code 1 with FLAG_UPDATE_CURRENT, so a second intent that matches an
        // existing PendingIntent replaces its extras instead of creating a new one; a null open
        // intent gives a null result.
        return intent == null ? null : PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void setStatusOrdinal(int status) {
        // The ordinal indexes DownloadStatus.values(), so a value outside its range throws
        // ArrayIndexOutOfBoundsException.
        this.status = DownloadStatus.values()[status];
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Despite its name this stores only size, range support and connection count; progress is not
     * touched.
     */
    public void updateProgress(long totalSize, boolean acceptsRange, int connectionCount) {
        this.totalSize = totalSize;
        this.acceptsRange = acceptsRange;
        this.connectionCount = connectionCount;
    }

    public void saveToStream(ObjectOutputStream oos) throws IOException {
        // Each write here is matched one-for-one by a read in loadFromPartInfo, so adding or
        // moving a field means changing both.
        oos.writeObject(fileName);
        oos.writeObject(url);
        oos.writeLong(totalSize);
        oos.writeBoolean(acceptsRange);
        oos.writeObject(mimeType);
        oos.writeInt(networkPolicy.ordinal());
        oos.writeObject(cookies);
        oos.writeInt(mimeTypeCode);
        oos.writeObject(parentPageLink);
        oos.writeObject(userName);
        oos.writeObject(password);
        oos.writeInt(connectionCount);
    }

    /**
     * Update the mime type.
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
        // Keeps mimeTypeCode in step with mimeType; fields set directly elsewhere bypass this
        // derivation.
        this.mimeTypeCode = FileCategories.categoryOf(mimeType);
    }


    public void markRequireUserInteraction(ErrorType errorType) {
        status = DownloadStatus.REQUIRE_USER_INTERACTION;
        // errorMessage gets the enum constant's name, not a localized text, and retryEndTime and
        // progress stay as they were.
        errorMessage = errorType.name();
    }

    public void setPreviousStatusOrdinal(boolean reset, int prevOrdinal) {
        // With reset true, prevOrdinal is ignored; otherwise it must be a valid DownloadStatus
        // ordinal.
        if (reset) previousStatus = null;
        else previousStatus = DownloadStatus.values()[prevOrdinal];
    }

    /**
     * The download file.
     */
    public File getFileIn(String directory) {
        // Same path as getFile but under a caller-given directory instead of the item's own.
        return new File(directory + "/" + partName);
    }

    public boolean isCompleted() {
        return status == DownloadStatus.COMPLETED;
    }

    public File getPartInfoIn(String directory) {
        // The leading '.' hides the file, so partName "a.zip" gives ".a.zip.partinfo" and the tmp
        // variant ".a.zip.partinfotmp".
        return new File(directory + "/" + PART_PREFIX + partName + PART_SUFFIX);
    }

    public boolean isInProgress() {
        return status == DownloadStatus.IN_PROGRESS;
    }

    /**
     * The named download file.
     */
    public File getFileNameIn(String directory) {
        // Same as getNamedFile but under a caller-given directory.
        return new File(directory + "/" + fileName);
    }

    public boolean isRetry() {
        return status == DownloadStatus.RETRY;
    }


    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public boolean isFailed() {
        return status == DownloadStatus.FAILED;
    }

    public boolean isJustIn() {
        return status == DownloadStatus.JUST_IN;
    }

    public boolean getAcceptsRange() {
        return acceptsRange;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isPaused() {
        return status == DownloadStatus.PAUSED;
    }

    /**
     * The download file.
     */
    public File getFile() {
        return new File(directory + "/" + partName);
    }

    /**
     * The part info file.
     */
    public File getPartInfoFile() {
        return new File(directory + "/" + PART_PREFIX + partName + PART_SUFFIX);
    }

    /**
     * The part info tmp file.
     */
    public File getPartInfoTmpFile() {
        return new File(directory + "/" + PART_PREFIX + partName + PART_TMP_SUFFIX);
    }

    public boolean isPending() {
        return status == DownloadStatus.PENDING;
    }

    public void pause() {
        status = DownloadStatus.PAUSED;
    }

    /**
     * Only six statuses are excluded, so JUST_IN, UPDATING_LINK and REQUIRE_USER_INTERACTION also
     * return true.
     */
    public boolean canPause() {
        // Pending, scheduled, retry and in-progress items may be paused. Imported items are excluded
        // here and go through canRetry instead.
        return !(isCompleted() || isPaused() || isFailed() || isMoving() || isFailedMove() || isImported());
    }

    /**
     * IN_PROGRESS, RETRY, JUST_IN, MOVING, UPDATING_LINK, FAILED_MOVE and REQUIRE_USER_INTERACTION
     * are not settled.
     */
    public boolean isSettled() {
        // Pending and scheduled count as settled even though canPause also allows them.
        return isCompleted() || isPaused() || isFailed() || isPending() || isScheduled() || isImported();
    }

    /**
     * Is this item paused, failed, pending, waiting on user interaction,
     * scheduled or imported?
     */
    public boolean needsAttention() {
        // Matches isSettled except that COMPLETED is left out and REQUIRE_USER_INTERACTION is
        // added.
        return isPaused() || isFailed() || isPending() || isRequireUserInteraction() || isScheduled() || isImported();
    }

    /**
     * The named download file.
     */
    public File getNamedFile() {
        return new File(directory + "/" + fileName);
    }

    public boolean canRetry() {
        return isFailed() || isRetry() || isImported();
    }


    @Override
    public String toString() {
        // Only URL, id, status and range support are printed, not names or credentials.
        return url + ", id=" + id + ", status=" + status + " acceptsRange=" + acceptsRange;
    }

    public String getFileName() {
        return fileName;
    }

    public NetworkType getNetworkPolicy() {
        return networkPolicy;
    }

    public String getDirectory() {
        return directory;
    }

    public Uri getUri() {
        // Prefers the file under fileName and falls back to the partName file when that does not
        // exist.
        File file = getNamedFile();
        // A new File object is never null, so when neither file exists the partName file's Uri is
        // still returned.
        if (file == null || !file.exists()) {
            file = getFile();
        }
        return file == null ? null : Uri.fromFile(file);
    }

    public Intent createOpenIntent() {
        Uri uri = getUri();
        Intent result = null;
        if (uri != null) {
            result = new Intent(Intent.ACTION_VIEW);
            // An empty type, as set by the constructor and reset, leaves the intent with data only
            // so the system resolves the type from the Uri.
            if (!TextUtils.isEmpty(mimeType)) {
                result.setDataAndType(uri, mimeType);
            } else {
                result.setData(uri);
            }
        }
        return result;
    }

    public boolean isRequireUserInteraction() {
        return status == DownloadStatus.REQUIRE_USER_INTERACTION;
    }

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
        // Any other status, including FAILED, RETRY, IMPORTED and MOVING, passes when
        // destinationDir is null.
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
        // Clears the learned size and type so the next check fetches them again.
        totalSize = -1;
        mimeType = "";
        markJustIn();
        progress = 0;
    }

    public void markScheduled() {
        // Unlike the other mark methods, this changes status only and leaves retryEndTime and
        // progress as they were.
        status = DownloadStatus.SHEDULED;
    }

    public void markMoving() {
        // Changes status only; call savePreMoveStatus first, or restorePreMoveStatus has nothing
        // to return to.
        status = DownloadStatus.MOVING;
    }

    public void restorePreMoveStatus() {
        progress = -1;
        // Sets status straight from previousStatus and leaves previousStatus in place until
        // clearPreMoveStatus runs.
        status = previousStatus;
    }

    public void savePreMoveStatus() {
        // Only the first save is kept, so calling it again during a move does not overwrite the
        // status the item had before moving.
        if (previousStatus == null) {
            previousStatus = status;
        }
    }

    public void clearPreMoveStatus() {
        // Clearing lets the next move save a fresh status.
        previousStatus = null;
    }

    /**
     * retryCount serves as the retry counter. The delay is computed from the count before it is
     * incremented, and retryEndTime holds the absolute retry time. With 3 retries configured, the 4th
     * call resets the counter and marks the item failed.
     */
    public void scheduleRetry(Context context, String info) {
        int numberOfRetries = GeneralSettings.getNumberOfRetries(context);
        // With zero retries configured the first call fails right away; otherwise the counter is
        // compared before it grows.
        if (retryCount >= numberOfRetries) {
            retryCount = 0;
            // The counter returns to 0 so a later retry cycle starts from the first delay again.
            markFailed(context.getString(R.string.too_many_retries_error) + info);
        } else {
            status = DownloadStatus.RETRY;
            // The delay is looked up for the count before increment, so the first retry uses the
            // delay for count 0.
            retryEndTime = System.currentTimeMillis() + GeneralSettings.getRetryDelayMillis(context, retryCount);
            retryCount++;
            progress = -1;
        }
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
        // A non-null value here makes isReadyToStart false for this item.
        this.destinationDir = downloadInfo.destinationDir;
        this.parentPageLink = downloadInfo.parentPageLink;
        this.cookies = downloadInfo.cookies;
        this.progress = downloadInfo.progress;

        this.pauseAfterCheck = downloadInfo.pauseAfterCheck;
        // The DownloadInfo's preMoveStatus becomes previousStatus, so an item loaded mid-move can
        // still be restored.
        this.previousStatus = downloadInfo.preMoveStatus;
        this.userName = downloadInfo.authName;
        this.password = downloadInfo.authPass;
        this.loadedBytes = downloadInfo.getDownloadedBytes();
    }

    public void setPauseAfterCheck(boolean pauseAfterCheck) {
        this.pauseAfterCheck = pauseAfterCheck;
    }

    public void setSize(long size) {
        // Replaces totalSize only; range support and connection count stay, unlike updateProgress.
        totalSize = size;
    }

    /**
     * Unlike the other transitions, this leaves progress unchanged.
     */
    public void markFailed(String msg) {
        status = DownloadStatus.FAILED;
        errorMessage = msg;
        // A retry time from an earlier scheduleRetry is cleared so the item no longer waits to
        // restart.
        retryEndTime = 0;
    }

    public void markFailedMove(String errorMessage) {
        status = DownloadStatus.FAILED_MOVE;
        this.errorMessage = errorMessage;
        retryEndTime = 0;
        // Clears progress as well, unlike markFailed.
        progress = -1;
    }

    public void setName(String name) {
        // Changes only fileName; partName and therefore getFile and the partinfo paths stay the
        // same.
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
        // Moves getFile, getPartInfoFile and getPartInfoTmpFile to new paths; existing files on
        // disk are not renamed here.
        partName = name;
    }
}
