/*
 * Checks that StartupTask.loadBookmarks seeds the history provider with each bookmark's title and
 * URL in their own columns, by reading the Wikipedia entry back through the ContentResolver.
 */
package org.teldavio.honey.idm.internet.download.manager.management.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teldavio.honey.idm.internet.download.manager.management.data.BookmarkHistoryDao;

@RunWith(RobolectricTestRunner.class)
public class StartupTaskTest {

    @Test
    public void firstRunSeedsBookmarksWithTitleAndUrlInTheirColumns() {
        Application app = RuntimeEnvironment.getApplication();
        StartupTask.loadBookmarks(app);
        Cursor cursor = app.getContentResolver().query(BookmarkHistoryDao.HISTORY_URI,
                new String[] { "title", "url" }, "title=?", new String[] { "Wikipedia" }, null);
        assertTrue(cursor.moveToFirst());
        // Index 1 is url, the second column of the projection, so title and url stored in swapped
        // columns would fail here.
        assertEquals("http://www.wikipedia.org", cursor.getString(1));
        cursor.close();
    }
}
