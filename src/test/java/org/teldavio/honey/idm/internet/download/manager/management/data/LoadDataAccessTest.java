/*
 * Drives LoadDataAccess against the content provider. add() inserts a pending item with a fixed
 * link, folder, network policy, cookies and credentials, reads it back by name, and can save a
 * MIME type on it. The tests change items in memory and push them back through the different
 * update calls, each of which writes a different set of columns. They then read fresh copies by id
 * or uri to see which fields were kept. Counting by status, status queries, bulk status
 * replacement, sorting ids by list order and drag-style reordering are checked on small sets of
 * items.
 */
package org.teldavio.honey.idm.internet.download.manager.management.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teldavio.honey.idm.internet.download.manager.management.util.SortOrder;

/** Items written and read through LoadDataAccess and LoaderDroidContentProvider. */
@RunWith(RobolectricTestRunner.class)
public class LoadDataAccessTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LoadDataAccess data = new LoadDataAccess(context);

    private DownloadItem add(String name, String mimeType) {
        // The arguments are, in the order the asserts read them back: link, name, null, folder,
        // network policy, parent page, 3 connections, cookies, false, user and password.
        data.insertNew(Uri.parse("http://127.0.0.1/" + name), name, null, "/sdcard/Download",
                NetworkType.WIFI_AND_MOBILE, "http://127.0.0.1/page", 3, "a=b", false, "user", "pass");
        // Reading back by name gives the row's id, along with the defaults the insert filled in.
        DownloadItem item = data.findByName(name);
        if (mimeType != null) {
            item.setMimeType(mimeType);
            // updateItem saves the MIME type, so counts by category can see the item.
            data.updateItem(item);
        }
        return item;
    }

    @Test
    public void itemIsWrittenAndReadBackWhole() {
        DownloadItem item = add("file.zip", null);
        assertEquals("http://127.0.0.1/file.zip", item.url);
        assertEquals("file.zip", item.getFileName());
        assertEquals("/sdcard/Download", item.getDirectory());
        assertEquals(NetworkType.WIFI_AND_MOBILE, item.getNetworkPolicy());
        assertEquals("http://127.0.0.1/page", item.getParentPageLink());
        assertEquals("a=b", item.getCookies());
        assertEquals("user", item.userName);
        assertEquals("pass", item.password);
        assertEquals(3, item.connectionCount);
        assertTrue(item.isPending());
        // With no type known yet, the MIME type reads back as an empty string rather than null.
        assertEquals("", item.getMimeType());
        assertEquals(item.id, data.selectOneJustIn().id);
        // no part name given: the part file is named after the id
        assertTrue(item.getPartName().endsWith("." + item.id + ".part"));
        // uriOf and findByUri lead back to the same row.
        assertEquals(item.id, data.findByUri(LoadDataAccess.uriOf(item)).id);

        // the just-in check found the type and size; the item is then saved whole
        item.setMimeType("video/mp4");
        item.setSize(5000);
        item.loadedBytes = 1200;
        // After type and size are set, the item is saved as pending, and selectOneJustIn stops
        // returning it.
        item.markPending();
        data.updateItem(item);
        DownloadItem read = data.findByUri(LoadDataAccess.uriForId(item.id));
        assertEquals("video/mp4", read.getMimeType());
        // The category code follows the saved MIME type: video/mp4 gives VIDEO.
        assertEquals(FileCategories.VIDEO, read.getMimeTypeCode());
        assertEquals(5000, read.getTotalSize());
        assertEquals(1200, read.loadedBytes);
        assertNull(data.selectOneJustIn());

        // a failure schedules a retry: status, count, end and message are written
        item.scheduleRetry(context, "timeout");
        // scheduleRetry changes only the in-memory item. updateRetryInfo is the call that writes
        // the retry fields, and the first retry counts 1.
        data.updateRetryInfo(item);
        read = data.findByUri(LoadDataAccess.uriOf(item));
        assertTrue(read.isRetry());
        assertEquals(1, read.retryCount);
        assertEquals(item.retryEndTime, read.retryEndTime);
        // selectNextRetry returns the only item that is waiting to retry.
        assertEquals(item.id, data.selectNextRetry().id);

        // the server wants a password: the reason is kept by name
        read.markRequireUserInteraction(ErrorType.AUTHORIZATION_TYPE);
        data.updateItem(read);
        read = data.findByUri(LoadDataAccess.uriOf(item));
        assertTrue(read.isRequireUserInteraction());
        // errorMessage holds the enum constant's name, so ErrorType.valueOf turns it back into the
        // constant.
        assertEquals(ErrorType.AUTHORIZATION_TYPE, ErrorType.valueOf(read.errorMessage));

        // moving keeps the status to go back to
        read.savePreMoveStatus();
        read.markMoving();
        read.setDestinationDir("/sdcard/Movies");
        data.updateItem(read);
        read = data.findByUri(LoadDataAccess.uriOf(item));
        assertTrue(read.isMoving());
        assertEquals("/sdcard/Movies", read.getDestinationDir());
        // Restoring on the copy just read gives back the user-interaction status, so the saved
        // status survived the database round trip.
        read.restorePreMoveStatus();
        assertTrue(read.isRequireUserInteraction());
    }

    @Test
    public void countsAndQueriesByStatus() {
        DownloadItem a = add("a", "application/zip");
        DownloadItem b = add("b", "application/zip");
        DownloadItem c = add("c", "audio/mpeg");
        DownloadItem d = add("d", "audio/mpeg");
        add("e", "audio/mpeg");
        b.pause();
        data.updateStatus(b);
        c.markCompleted();
        data.updateStatus(c);
        d.markFailed("broken");
        data.updateItem(d);

        // -1 counts across every category. Here that gives 2 pending (a and e), 1 paused (b), 1
        // completed (c), 1 failed (d) and none in progress.
        LoadCounts all = data.countByStatus(-1);
        assertEquals(2, all.pending);
        assertEquals(1, all.paused);
        assertEquals(1, all.completed);
        assertEquals(1, all.failed);
        assertEquals(0, all.inProgress);
        // Counting audio/mpeg only gives e pending and c completed; d is failed, so it is not
        // counted here.
        LoadCounts audio = data.countByStatus(FileCategories.SOUND);
        assertEquals(1, audio.pending);
        assertEquals(1, audio.completed);
        assertEquals(0, audio.paused);

        // The cursor's first column is the item id.
        Cursor cursor = data.queryIdsByStatus(DownloadStatus.PENDING);
        List<Long> ids = new ArrayList<Long>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(0));
        }
        cursor.close();
        assertEquals(2, ids.size());
        assertTrue(ids.contains(a.id));
        assertFalse(ids.contains(b.id));

        // ids come back in list order; an unknown id is left out
        assertTrue(Arrays.equals(new long[] { a.id, c.id }, data.sortIdsByOrder(new long[] { c.id, 999, a.id })));
        // The two pending items, a and e, become paused and join b, so three are paused.
        data.replaceStatus(DownloadStatus.PENDING, DownloadStatus.PAUSED);
        assertEquals(3, data.countByStatus(-1).paused);
        data.delete(a);
        assertNull(data.findById(a.id));
    }

    @Test
    public void reorderAndPartialUpdatesKeepTheRest() {
        DownloadItem a = add("a", "application/zip");
        DownloadItem b = add("b", "application/zip");
        DownloadItem c = add("c", "application/zip");
        // drag a (order 0) below c (order 2), then c back to the top in the descending list
        data.moveItem(0, 2, a.id, c.id, SortOrder.ASC);
        assertTrue(Arrays.equals(new long[] { b.id, c.id, a.id }, data.sortIdsByOrder(new long[] { a.id, b.id, c.id })));
        // c and b trade places in list order, leaving c, b, a when sorted.
        data.moveItem(1, 0, c.id, b.id, SortOrder.DESC);
        assertTrue(Arrays.equals(new long[] { c.id, b.id, a.id }, data.sortIdsByOrder(new long[] { a.id, b.id, c.id })));

        // the row is MOVING while the in-memory copy still says PENDING: progress is written, status and target are not
        b.markMoving();
        b.setDestinationDir("/sdcard/Movies");
        data.updateItem(b);
        DownloadItem copy = data.findById(b.id);
        copy.markPending();
        copy.setDestinationDir(null);
        copy.progress = 40;
        copy.loadedBytes = 700;
        // updateIgnoringStatus writes progress and loaded bytes but leaves the row's status and
        // destination, so the stale PENDING copy does not undo the move.
        data.updateIgnoringStatus(copy);
        DownloadItem read = data.findByUri(LoadDataAccess.uriOf(b));
        assertTrue(read.isMoving());
        assertEquals("/sdcard/Movies", read.getDestinationDir());
        assertEquals(40, read.progress);
        assertEquals(700, read.loadedBytes);

        // the download service's periodic save leaves status, name and dir alone
        copy.setName("renamed");
        copy.setDirectory("/elsewhere");
        copy.loadedBytes = 900;
        // updateAll writes loaded bytes for each item but not the name, directory or status.
        data.updateAll(Arrays.asList(copy));
        read = data.findByUri(LoadDataAccess.uriOf(b));
        assertEquals("b", read.getFileName());
        assertEquals("/sdcard/Download", read.getDirectory());
        assertTrue(read.isMoving());
        assertEquals(900, read.loadedBytes);
    }
}
