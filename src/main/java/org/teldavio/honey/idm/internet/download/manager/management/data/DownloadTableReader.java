/*
 * Reads download rows from the load_data table and turns each cursor row into a DownloadInfo.
 * fillDownloadInfo reads columns by position, so the order of LOAD_DATA_COLUMNS must match its
 * indices. After the scalar fields are read, setSizeAndParts rebuilds the part array, and the
 * twelve groups of four part columns are copied into it. When fewer stored groups are found than
 * the array holds, redistributeParts splits the stored ranges to fill every slot.
 */
package org.teldavio.honey.idm.internet.download.manager.management.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Locale;

public class DownloadTableReader {

    public static final Uri LOAD_DATA_URI = Uri.parse("content://org.example.honey.idm.internet.download.manager.management/load_data");
    public static final Uri PLAIN_SQL_URI = Uri.parse("content://org.example.honey.idm.internet.download.manager.management/plain_sql");

    /**
     * Twenty-four scalar columns sit at positions 0 to 23, then four columns per part for parts 1
     * to 12 (start offset, already loaded, size, in-progress flag), 72 in all. Part n's group
     * starts at 24 + 4 × (n − 1); for example, part 3 starts at 32.
     */
    private static final String[] LOAD_DATA_COLUMNS = new String[]{
            "_id", "status", "pre_move_status", "url", "size", "type", "name", "part_name", "pause_after_check", "parent_page_link",
            "dir", "destination_dir", "error_message", "retry_count", "retry_end", "update_time", "allowed_parts_loading", "allowed_connection",
            "support_ranges", "connection_count",
            "cookies", "progress", "auth_name", "auth_pass",
            String.format(Locale.US, "part%d_start_offset", 1),
            String.format(Locale.US, "part%d_already_loaded", 1),
            String.format(Locale.US, "part%d_size", 1),
            String.format(Locale.US, "part%d_inprogress", 1),
            String.format(Locale.US, "part%d_start_offset", 2),
            String.format(Locale.US, "part%d_already_loaded", 2),
            String.format(Locale.US, "part%d_size", 2),
            String.format(Locale.US, "part%d_inprogress", 2),
            String.format(Locale.US, "part%d_start_offset", 3),
            String.format(Locale.US, "part%d_already_loaded", 3),
            String.format(Locale.US, "part%d_size", 3),
            String.format(Locale.US, "part%d_inprogress", 3),
            String.format(Locale.US, "part%d_start_offset", 4),
            String.format(Locale.US, "part%d_already_loaded", 4),
            String.format(Locale.US, "part%d_size", 4),
            String.format(Locale.US, "part%d_inprogress", 4),
            String.format(Locale.US, "part%d_start_offset", 5),
            String.format(Locale.US, "part%d_already_loaded", 5),
            String.format(Locale.US, "part%d_size", 5),
            String.format(Locale.US, "part%d_inprogress", 5),
            String.format(Locale.US, "part%d_start_offset", 6),
            String.format(Locale.US, "part%d_already_loaded", 6),
            String.format(Locale.US, "part%d_size", 6),
            String.format(Locale.US, "part%d_inprogress", 6),
            String.format(Locale.US, "part%d_start_offset", 7),
            String.format(Locale.US, "part%d_already_loaded", 7),
            String.format(Locale.US, "part%d_size", 7),
            String.format(Locale.US, "part%d_inprogress", 7),
            String.format(Locale.US, "part%d_start_offset", 8),
            String.format(Locale.US, "part%d_already_loaded", 8),
            String.format(Locale.US, "part%d_size", 8),
            String.format(Locale.US, "part%d_inprogress", 8),
            String.format(Locale.US, "part%d_start_offset", 9),
            String.format(Locale.US, "part%d_already_loaded", 9),
            String.format(Locale.US, "part%d_size", 9),
            String.format(Locale.US, "part%d_inprogress", 9),
            String.format(Locale.US, "part%d_start_offset", 10),
            String.format(Locale.US, "part%d_already_loaded", 10),
            String.format(Locale.US, "part%d_size", 10),
            String.format(Locale.US, "part%d_inprogress", 10),
            String.format(Locale.US, "part%d_start_offset", 11),
            String.format(Locale.US, "part%d_already_loaded", 11),
            String.format(Locale.US, "part%d_size", 11),
            String.format(Locale.US, "part%d_inprogress", 11),
            String.format(Locale.US, "part%d_start_offset", 12),
            String.format(Locale.US, "part%d_already_loaded", 12),
            String.format(Locale.US, "part%d_size", 12),
            String.format(Locale.US, "part%d_inprogress", 12)
    };

    /**
     * A lighter projection: identity, status and size fields plus only the loaded-bytes and
     * in-progress columns, two per part for parts 1 to 12.
     */
    private static String[] LIGHT_COLUMNS = new String[]{"_id", "name",
            "url",
            "status",
            "size",
            "support_ranges",
            "allowed_connection",
            "progress",
            String.format(Locale.US, "part%d_already_loaded", 1),
            String.format(Locale.US, "part%d_inprogress", 1),
            String.format(Locale.US, "part%d_already_loaded", 2),
            String.format(Locale.US, "part%d_inprogress", 2),
            String.format(Locale.US, "part%d_already_loaded", 3),
            String.format(Locale.US, "part%d_inprogress", 3),
            String.format(Locale.US, "part%d_already_loaded", 4),
            String.format(Locale.US, "part%d_inprogress", 4),
            String.format(Locale.US, "part%d_already_loaded", 5),
            String.format(Locale.US, "part%d_inprogress", 5),
            String.format(Locale.US, "part%d_already_loaded", 6),
            String.format(Locale.US, "part%d_inprogress", 6),
            String.format(Locale.US, "part%d_already_loaded", 7),
            String.format(Locale.US, "part%d_inprogress", 7),
            String.format(Locale.US, "part%d_already_loaded", 8),
            String.format(Locale.US, "part%d_inprogress", 8),
            String.format(Locale.US, "part%d_already_loaded", 9),
            String.format(Locale.US, "part%d_inprogress", 9),
            String.format(Locale.US, "part%d_already_loaded", 10),
            String.format(Locale.US, "part%d_inprogress", 10),
            String.format(Locale.US, "part%d_already_loaded", 11),
            String.format(Locale.US, "part%d_inprogress", 11),
            String.format(Locale.US, "part%d_already_loaded", 12),
            String.format(Locale.US, "part%d_inprogress", 12)
    };

    private static String[] ORDER_COLUMNS = new String[]{"_id", "order_num"};

    public static Cursor queryAll(SQLiteDatabase db) {
        // Selects every load_data row with the full column layout that fillDownloadInfo expects,
        // sorted by order_num.
        return db.query("load_data", LOAD_DATA_COLUMNS, null, null, null, null, "order_num");
    }

    /**
     * Fills the given info in place and returns it; the cursor must already be positioned on a row
     * queried with LOAD_DATA_COLUMNS.
     */
    public static DownloadInfo fillDownloadInfo(Cursor cursor, DownloadInfo info) {
        info.id = cursor.getLong(0);
        info.setStatus(cursor.getInt(1));
        // A null column leaves preMoveStatus null; otherwise the int is taken as a DownloadStatus
        // ordinal.
        info.setPreMoveStatus(cursor.isNull(2), cursor.getInt(2));
        info.url = cursor.getString(3);
        long size = cursor.getLong(4);
        String mimeType = cursor.getString(5);
        info.name = cursor.getString(6);
        // Without a stored part name, one is built from the row id; for example, id 7 gives a name
        // ending in .7.part.
        info.partName = cursor.isNull(7) ? "org.example.honey.idm.internet.download.manager.management." + info.id + ".part" : cursor.getString(7);
        info.pauseAfterCheck = cursor.getInt(8) > 0;
        info.parentPageLink = cursor.getString(9);
        info.setDir(cursor.getString(10));
        info.destinationDir = cursor.getString(11);
        info.errorMessage = cursor.getString(12);
        info.retryCount = cursor.getInt(13);
        info.retryEndTime = cursor.getLong(14);
        info.setUpdateTime(cursor.getLong(15));
        info.allowedPartsLoading = !(cursor.getInt(16) == 0);
        info.allowedConnection = NetworkType.fromOrdinal(cursor.getInt(17));
        // This call must come before the part columns are read, because it replaces info.parts
        // with a new array: twelve parts when size is positive and both ranges and part loading
        // are allowed, otherwise one. allowedPartsLoading is set just above so it already affects
        // that choice. A null connection count falls back to 3.
        info.setSizeAndParts(size, !(0 == cursor.getInt(18)), cursor.isNull(19) ? 3 : cursor.getInt(19));
        info.setMimeType(mimeType);
        info.cookies = cursor.getString(20);
        info.progress = cursor.getInt(21);
        info.authName = cursor.getString(22);
        info.authPass = cursor.getString(23);

        // Position of part 1's start-offset column, the first column after the 24 scalar ones.
        int index = 24;

        int partCount = 0;
        DownloadPart[] parts = info.getParts();
        final int MAX_PART_COUNT = 12;
        for (int i = 0; i < MAX_PART_COUNT; i++) {
            if (i < parts.length) {
                DownloadPart part = parts[i];
                // A null start offset means nothing is stored for this part: its four columns are
                // skipped, the part keeps the layout from setSizeAndParts, and it is not counted.
                if (cursor.isNull(index)) {
                    index += 4;
                    continue;
                }
                part.start.set(cursor.getLong(index++));
                part.alreadyLoaded.set(cursor.getLong(index++));
                part.size.set(cursor.getLong(index++));
                // 0 clears both flags, 2 sets both inProgress and done, and any other nonzero
                // value sets only inProgress.
                int p = cursor.getInt(index++);
                part.inProgress.set(p != 0);
                part.done.set(p == 2);
                partCount++;
            } else {
                // Slots beyond the part array, such as slots 2 to 12 of a single-part download,
                // still skip their four columns so index stays aligned.
                index += 4;
            }
        }

        // fewer stored parts than expected: split the stored ones into the full set
        if (partCount < parts.length) {
            redistributeParts(parts, partCount);
        }

        return info;
    }

    /**
     * Splits one range into four consecutive quarters, with the fourth taking the division
     * remainder, and hands out the downloaded byte count from the front. Example: start 1000, size
     * 102 and 30 downloaded give quarter 25, starts 1000, 1025, 1050, 1075, sizes 25, 25, 25, 27,
     * and loaded 25, 5, 0, 0.
     */
    private static void splitIntoParts(long start, long downloadedBytes, long size, DownloadPart part1,
                                       DownloadPart part2, DownloadPart part3, DownloadPart part4) {
        long partSize = size / 4;
        part1.size.set(partSize);
        part2.size.set(partSize);
        part3.size.set(partSize);
        part4.size.set(size - 3 * partSize);
        part1.start.set(start);
        part2.start.set(start + partSize);
        part3.start.set(start + 2 * partSize);
        part4.start.set(start + 3 * partSize);
        if (downloadedBytes >= partSize) {
            part1.alreadyLoaded.set(partSize);
            downloadedBytes -= partSize;
            if (downloadedBytes >= partSize) {
                part2.alreadyLoaded.set(partSize);
                downloadedBytes -= partSize;
                if (downloadedBytes >= partSize) {
                    downloadedBytes -= partSize;
                    part3.alreadyLoaded.set(partSize);
                    part4.alreadyLoaded.set(downloadedBytes);
                } else {
                    part3.alreadyLoaded.set(downloadedBytes);
                    part4.alreadyLoaded.set(0);
                }
            } else {
                part2.alreadyLoaded.set(downloadedBytes);
                part3.alreadyLoaded.set(0);
                part4.alreadyLoaded.set(0);
            }
        } else {
            part1.alreadyLoaded.set(downloadedBytes);
            part2.alreadyLoaded.set(0);
            part3.alreadyLoaded.set(0);
            part4.alreadyLoaded.set(0);
        }
    }

    /**
     * Turns three stored parts into twelve by splitting each stored range into four, working in
     * reverse order. Part 2 goes to slots 8 to 11 and part 1 to slots 4 to 7 before slots 0 to 3
     * are overwritten. Part 0's values are read as arguments before that last call writes them, so
     * no source range is overwritten before it is read. Any count other than three stored parts,
     * or an array not of length twelve, throws IllegalStateException.
     */
    private static void redistributeParts(DownloadPart[] parts, int partCount) {
        if (partCount != 3) {
            throw new IllegalStateException("We have unsupported number of parts: " + partCount);
        }

        if (parts.length != 12) {
            throw new IllegalStateException("I don't know how to deal with " + parts.length + " number of parts");
        }

        splitIntoParts(parts[2].start.get(), parts[2].alreadyLoaded.get(), parts[2].size.get(),
                parts[8], parts[9], parts[10], parts[11]);
        splitIntoParts(parts[1].start.get(), parts[1].alreadyLoaded.get(), parts[1].size.get(),
                parts[4], parts[5], parts[6], parts[7]);
        splitIntoParts(parts[0].start.get(), parts[0].alreadyLoaded.get(), parts[0].size.get(),
                parts[0], parts[1], parts[2], parts[3]);
    }
}
