/*
 * Holds the state of one download: its URL, status, sizes, directories, retry and auth data, and
 * the byte ranges it is split into. setSizeAndParts chooses the range layout from the total size,
 * range support and allowedPartsLoading. getDownloadedBytes sums the loaded bytes across those
 * ranges. Status fields arrive as DownloadStatus ordinals and are turned back into constants by
 * index.
 */
package org.teldavio.honey.idm.internet.download.manager.management.data;

public class DownloadInfo {
    public long id;
    protected DownloadStatus status;
    public String url;
    protected long size;                   // total file size
    protected String mimeType;
    protected int mimeTypeCode;
    protected String name;                 // actual file name
    protected String partName;             // name under which to save the part
    protected boolean pauseAfterCheck;
    public String errorMessage;            // error message
    public long retryEndTime;              // time since epoch
    public int retryCount;
    protected boolean allowedPartsLoading = true;
    protected NetworkType allowedConnection = NetworkType.WIFI_ONLY;
    protected boolean acceptsRanges;       // does server accept ranges
    protected long updateTime;
    /**
     * Twelve empty slots until setSizeAndParts replaces the array with filled parts.
     */
    protected DownloadPart[] parts = new DownloadPart[12];
    public int connectionCount;
    protected String dir;
    protected String destinationDir;       // final destination dir
    protected String parentPageLink;
    protected String cookies;
    public volatile int progress;
    protected DownloadStatus preMoveStatus;
    public String authName;
    public String authPass;

    public DownloadInfo() {
    }

    public void setStatus(int status) {
        // The int is a DownloadStatus ordinal as written by toStorageValue; a value outside 0 to
        // 13 throws ArrayIndexOutOfBoundsException.
        this.status = DownloadStatus.values()[status];
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * A positive size is split into twelve equal ranges when ranges and part loading are both
     * allowed; otherwise one range covers the whole size from offset 0. Example: size 100 gives
     * partSize 8, starts 0, 8, … 88, and the last part gets size 12.
     */
    public void setSizeAndParts(long size, boolean acceptsRanges, int count) {
        this.size = size;
        this.acceptsRanges = acceptsRanges;
        connectionCount = count;
        final int PART_COUNT = 12;
        if (size > 0 && acceptsRanges && allowedPartsLoading) {
            long partSize = size / PART_COUNT;
            parts = new DownloadPart[PART_COUNT];
            for (int i = 0; i < parts.length; i++) {
                parts[i] = new DownloadPart();
                parts[i].start.set(i * partSize);
                parts[i].size.set(partSize);
            }
            // The last part takes the remainder left by the integer division.
            DownloadPart part = parts[11];
            part.size.set(size - part.start.get());
        } else {
            DownloadPart part = new DownloadPart();
            part.size.set(size);
            part.start.set(0);
            parts = new DownloadPart[]{part};
        }
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
        // Keeps the numeric category in step with the mime type string.
        mimeTypeCode = FileCategories.categoryOf(mimeType);
    }

    public void setPreMoveStatus(boolean isNull, int ordinal) {
        if (isNull) {
            preMoveStatus = null;
        } else {
            preMoveStatus = DownloadStatus.values()[ordinal];
        }
    }

    public DownloadPart[] getParts() {
        return parts;
    }

    /**
     * Sums alreadyLoaded over whatever part array is current, so the result follows the layout
     * last set by setSizeAndParts.
     */
    public long getDownloadedBytes() {
        DownloadPart[] parts = getParts();

        long count = 0;

        for (DownloadPart part : parts) {
            count += part.alreadyLoaded.get();
        }

        return count;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    @Override
    public String toString() {
        return url + ", id=" + id + ", status=" + status + " acceptsRange=" + acceptsRanges;
    }
}
