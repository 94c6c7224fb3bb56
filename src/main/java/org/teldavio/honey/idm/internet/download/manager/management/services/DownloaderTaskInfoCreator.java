/*
 * Rebuilds DownloaderTaskInfo objects from a Parcel for the Android Parcelable mechanism; the
 * untyped createFromParcel and newArray entry points forward to the typed helpers.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import android.os.Parcel;
import android.os.Parcelable;

final class DownloaderTaskInfoCreator implements Parcelable.Creator {
    /**
     * Reads sortKey, state, resumeTime and taskId in this fixed long, int, long, int order, so the
     * writing side must use the same order or the fields come back shifted.
     */
    public DownloaderTaskInfo readFromParcel(final Parcel _parcel) {

        DownloaderTaskInfo res = new DownloaderTaskInfo();
        res.sortKey = _parcel.readLong();
        res.state = _parcel.readInt();
        res.resumeTime = _parcel.readLong();
        res.taskId = _parcel.readInt();
        return res;
    }

    public DownloaderTaskInfo[] createArray(final int _size) {
        return new DownloaderTaskInfo[_size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return createArray(i);
    }
}
