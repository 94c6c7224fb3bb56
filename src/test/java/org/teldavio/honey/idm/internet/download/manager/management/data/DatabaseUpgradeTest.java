/*
 * Builds old-schema load_data.db files by hand with SQLiteDatabase and stamps them with an old
 * user version. It then reads through LoadDataAccess, so the app's own upgrade runs when the
 * provider first opens the file. create() lays down the base load_data table plus groups of
 * per-part columns whose count and shape depend on the version, and can also add the bookmark,
 * history and notification tables. insert() fills rows from positional values. The assertions read
 * the migrated items back as DownloadItem objects, then reopen the file read-only to check its
 * final version and that load_data was dropped.
 */
package org.teldavio.honey.idm.internet.download.manager.management.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;

/** Older databases are upgraded when the provider first opens them (DatabaseHelper, MigrationHelper). */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final File dir = context.getFilesDir();

    private SQLiteDatabase create(int version, String loadDataColumns, String historyColumns) {
        // This is the database name the app opens, so the upgrade finds this file instead of
        // creating a new one.
        File file = context.getDatabasePath("load_data.db");
        // The databases folder may not exist yet, and openOrCreateDatabase needs its parent
        // directory.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("create table load_data (_id integer primary key autoincrement, status integer, url text, size bigint,"
                + " type text, name text, update_time bigint, support_ranges integer, error_message text,"
                + " retry_count integer default 0, retry_end bigint default 0" + loadDataColumns + ")");
        // Version 9 and later get twelve part column groups and earlier versions get three; e.g.
        // create(3, ...) adds part1 to part3 only.
        for (int i = 1; i <= (version >= 9 ? 12 : 3); i++) {
            db.execSQL("alter table load_data add part" + i + "_start_offset bigint");
            db.execSQL("alter table load_data add part" + i + "_already_loaded bigint");
            db.execSQL("alter table load_data add part" + i + "_size bigint");
            // The per-part inprogress column exists only from version 10 on.
            if (version >= 10) {
                db.execSQL("alter table load_data add part" + i + "_inprogress integer");
            }
        }
        // Passing null leaves out the browser and notification tables, as in the version 3
        // database.
        if (historyColumns != null) {
            db.execSQL("create table bookmarks (_id integer primary key autoincrement, title text, url text, icon_url text, invisible integer)");
            db.execSQL("create table browser_history (_id integer primary key autoincrement" + historyColumns + ")");
            db.execSQL("create table notifications (item_id integer, notif_id integer)");
        }
        // The stored user version decides which upgrade steps run when the app opens the file.
        db.setVersion(version);
        return db;
    }

    private void insert(SQLiteDatabase db, String columns, Object... values) {
        // Builds one placeholder per value, e.g. three values give "?,?,?". The columns string
        // must name the same number of columns, in the same order.
        String marks = "?";
        for (int i = 1; i < values.length; i++) {
            marks += ",?";
        }
        // execSQL binds the Integer, String and null values to the placeholders in order.
        db.execSQL("insert into load_data (" + columns + ") values (" + marks + ")", values);
    }

    @Test
    public void version17RowsMoveToLoadingItems() {
        // This is the version 17 schema: the extra load_data columns, plus a history table that
        // has a popularity column.
        SQLiteDatabase db = create(17, ", dir text, order_num integer, allowed_connection integer, category integer,"
                + " parent_page_link text, cookies text, progress integer, destination_dir text, pre_move_status integer,"
                + " auth_name text, auth_pass text, part_name text, pause_after_check integer, allowed_parts_loading integer,"
                + " connection_count integer", ", title text, url text, icon_url text, invisible integer, popularity integer");
        String columns = "status, url, size, type, name, part_name, dir, update_time, support_ranges, allowed_parts_loading,"
                + " allowed_connection, category, order_num, retry_count, cookies, auth_name, auth_pass, parent_page_link,"
                + " part1_start_offset, part1_already_loaded, part1_size, part1_inprogress";
        // The movie row is PAUSED with size 1000, part 1 loaded 300 of 1000 and marked in
        // progress, list order 1, retry count 2, and cookies and credentials set; part_name is
        // null.
        insert(db, columns, DownloadStatus.PAUSED.ordinal(), "http://127.0.0.1/movie.mp4", 1000, "video/mp4", "movie.mp4", null,
                dir.getPath(), 5, 1, 0, NetworkType.WIFI_AND_MOBILE.ordinal(), FileCategories.VIDEO, 1, 2, "c=1", "u", "p",
                "http://127.0.0.1/", 0, 300, 1000, 1);
        // The song row is COMPLETED with list order 0, an explicit part name, and part 1 fully
        // loaded at 10 of 10.
        insert(db, columns, DownloadStatus.COMPLETED.ordinal(), "http://127.0.0.1/song.mp3", 10, "audio/mpeg", "song.mp3",
                "song.mp3", dir.getPath(), 6, 0, 0, NetworkType.ROAMING.ordinal(), FileCategories.SOUND, 0, 0, null, null, null,
                null, 0, 10, 10, 2);
        db.execSQL("insert into bookmarks (title, url) values ('Start', 'http://127.0.0.1')");
        db.close();

        // The first read through LoadDataAccess opens the database through the app, which runs the
        // upgrade from 17.
        LoadDataAccess data = new LoadDataAccess(context);
        DownloadItem movie = data.findByName("movie.mp4");
        assertTrue(movie.isPaused());
        assertEquals("http://127.0.0.1/movie.mp4", movie.url);
        assertEquals(1000, movie.getTotalSize());
        // loadedBytes comes from part1_already_loaded, which is 300 of the movie's 1000 bytes.
        assertEquals(300, movie.loadedBytes);
        assertEquals(FileCategories.VIDEO, movie.getMimeTypeCode());
        assertEquals(NetworkType.WIFI_AND_MOBILE, movie.getNetworkPolicy());
        assertEquals(2, movie.retryCount);
        // The old row never set connection_count, yet the migrated item has 3 connections.
        assertEquals(3, movie.connectionCount);
        assertEquals("c=1", movie.getCookies());
        assertEquals("u", movie.userName);
        assertEquals("p", movie.password);
        assertEquals("http://127.0.0.1/", movie.getParentPageLink());
        assertEquals(dir.getPath(), movie.getDirectory());
        // the loaded ranges now live in the .partinfo file beside the download
        assertTrue(movie.getPartInfoFile().exists());
        DownloadItem song = data.findByName("song.mp3");
        assertTrue(song.isCompleted());
        assertEquals("song.mp3", song.getPartName());
        assertEquals(10, song.loadedBytes);
        // list order is kept
        assertEquals(song.id, data.sortIdsByOrder(new long[] { movie.id, song.id })[0]);
        // The bookmark written into the old table is still found under id 1 after the upgrade.
        assertEquals("http://127.0.0.1", new BookmarkHistoryDao(context.getContentResolver()).getUrlById(BookmarkHistoryDao.BOOKMARKS_URI, 1));

        db = SQLiteDatabase.openDatabase(context.getDatabasePath("load_data.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // After the upgrade the file carries user version 19.
        assertEquals(19, db.getVersion());
        Cursor cursor = db.rawQuery("select name from sqlite_master where name=?", new String[] { "load_data" });
        // The old load_data table is dropped once its rows have been moved out.
        assertEquals(0, cursor.getCount());
        cursor.close();
        db.close();
    }

    @Test
    public void version3RowsGetEveryStepAndKeepTheirOrder() {
        // Version 3 has no extra load_data columns, three part groups without the inprogress flag,
        // and no browser tables.
        SQLiteDatabase db = create(3, "", null);
        String columns = "status, url, size, type, name, update_time, support_ranges, part1_start_offset,"
                + " part1_already_loaded, part1_size, part2_start_offset, part2_already_loaded, part2_size,"
                + " part3_start_offset, part3_already_loaded, part3_size";
        // old.txt has update_time 100 and parts 0-400, 400-800 and 800-1200, with only the first
        // fully loaded, so 400 bytes in all.
        insert(db, columns, DownloadStatus.PAUSED.ordinal(), "http://127.0.0.1/old", 1200, "text/plain", "old.txt", 100, 1,
                0, 400, 400, 400, 0, 400, 800, 0, 400);
        // new.png has the later update_time of 200 and nothing loaded yet.
        insert(db, columns, DownloadStatus.PENDING.ordinal(), "http://127.0.0.1/new", 1200, "image/png", "new.png", 200, 1,
                0, 0, 400, 400, 0, 400, 800, 0, 400);
        db.close();

        LoadDataAccess data = new LoadDataAccess(context);
        DownloadItem older = data.findByName("old.txt");
        DownloadItem newer = data.findByName("new.png");
        // order_num came from update_time, newest first
        assertEquals(newer.id, data.sortIdsByOrder(new long[] { older.id, newer.id })[0]);
        // Rows from before the dir column existed get the app's default download folder.
        assertEquals(LoaderDroid.downloadDir, older.getDirectory());
        assertEquals(FileCategories.TEXT, older.getMimeTypeCode());
        // With no allowed_connection column to read, the policy becomes WIFI_ONLY.
        assertEquals(NetworkType.WIFI_ONLY, older.getNetworkPolicy());
        assertEquals(400, older.loadedBytes);
        assertTrue(newer.isPending());
    }
}
