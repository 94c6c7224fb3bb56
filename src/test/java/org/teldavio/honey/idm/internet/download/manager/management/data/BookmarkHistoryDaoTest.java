/*
 * Exercises the history and bookmark tables through BookmarkHistoryDao's insert, url lookup, title
 * update, row reading and delete calls, and reads rows back with a plain ContentResolver query.
 * History inserts are matched by url with the trailing slash dropped. A repeat visit therefore
 * leaves a single row, under a new and larger id, with its popularity raised. Bookmarks with the
 * same url stay as separate rows.
 */
package org.teldavio.honey.idm.internet.download.manager.management.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bookmarks and browser history through BookmarkHistoryDao and LoaderDroidContentProvider. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkHistoryDaoTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final BookmarkHistoryDao dao = new BookmarkHistoryDao(resolver);

    private Cursor query(String[] columns) {
        // Sorting by popularity in descending order puts the row visited twice first.
        return resolver.query(BookmarkHistoryDao.HISTORY_URI, columns, null, null, "popularity desc");
    }

    @Test
    public void visitsBumpPopularityAndAreReadBack() {
        long first = dao.insertBookmark(BookmarkHistoryDao.HISTORY_URI, "Home", "http://127.0.0.1/", null, false);
        dao.insertBookmark(BookmarkHistoryDao.HISTORY_URI, "Other", "http://127.0.0.1/other", null, false);
        // The url differs only by the trailing slash, so it counts as the same page: the dao
        // returns a fresh id and the first id no longer resolves.
        long again = dao.insertBookmark(BookmarkHistoryDao.HISTORY_URI, "Home", "http://127.0.0.1", null, false);
        assertTrue(again > first);
        // the trailing slash is dropped, so both visits are one row, now visited twice
        assertNull(dao.getUrlById(BookmarkHistoryDao.HISTORY_URI, first));
        assertEquals("http://127.0.0.1", dao.getUrlById(BookmarkHistoryDao.HISTORY_URI, again));

        // The url is passed with its slash but still matches the stored one without it, so
        // updateTitle normalises the url the same way the insert does.
        dao.updateTitle(BookmarkHistoryDao.HISTORY_URI, "Start", "http://127.0.0.1/", "http://127.0.0.1/icon.png");
        Cursor cursor = query(new String[] { "_id", "title", "url", "icon_url", "popularity" });
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        // readHistoryEntry fills the snapshot it is given from the cursor's current row;
        // sequenceNumber carries the row's _id.
        ItemSnapshot snapshot = dao.readHistoryEntry(cursor, new ItemSnapshot());
        assertEquals(again, snapshot.sequenceNumber);
        assertEquals("Start", snapshot.title);
        assertEquals("http://127.0.0.1", snapshot.url);
        assertEquals("http://127.0.0.1/icon.png", snapshot.iconUrl);
        // Column 4 is popularity. It is 2 for the page visited twice and 1 for Other.
        assertEquals(2, cursor.getInt(4));
        cursor.moveToNext();
        assertEquals(1, cursor.getInt(4));
        cursor.close();

        // clearHistory is static and takes a Context rather than going through this dao's
        // resolver.
        BookmarkHistoryDao.clearHistory(RuntimeEnvironment.getApplication());
        cursor = query(new String[] { "_id" });
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Test
    public void bookmarksAreInsertedReadAndDeleted() {
        // The final true is stored in the invisible column as 1, which the query below reads back.
        long id = dao.insertBookmark(BookmarkHistoryDao.BOOKMARKS_URI, "Files", "http://127.0.0.1/files/", "http://127.0.0.1/f.ico", true);
        long other = dao.insertBookmark(BookmarkHistoryDao.BOOKMARKS_URI, "Files", "http://127.0.0.1/files/", null, false);
        // bookmarks are not replaced by url
        assertTrue(other != id);
        // Bookmarks lose their trailing slash too.
        assertEquals("http://127.0.0.1/files", dao.getUrlById(BookmarkHistoryDao.BOOKMARKS_URI, id));
        Cursor cursor = resolver.query(BookmarkHistoryDao.BOOKMARKS_URI, new String[] { "invisible" }, "_id=?",
                new String[] { String.valueOf(id) }, null);
        cursor.moveToFirst();
        assertEquals(1, cursor.getInt(0));
        cursor.close();
        // Deleting by id removes only that row; the other bookmark with the same url survives.
        dao.deleteById(BookmarkHistoryDao.BOOKMARKS_URI, id);
        assertNull(dao.getUrlById(BookmarkHistoryDao.BOOKMARKS_URI, id));
        assertEquals("http://127.0.0.1/files", dao.getUrlById(BookmarkHistoryDao.BOOKMARKS_URI, other));
    }
}
