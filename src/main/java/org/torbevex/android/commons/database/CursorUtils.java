/*
 * Reads one column from the first row of a single-use cursor, and closes any non-null cursor it is
 * given.
 */
package org.torbevex.android.commons.database;

import android.database.Cursor;

public class CursorUtils {
    /**
     * Returns null for a null or empty cursor.
     */
    public static String getStringOrNull(Cursor c, int columnIndex) {
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getString(columnIndex);
                }
            } finally {
                c.close();
            }
        }
        return null;
    }

    /**
     * For a null or empty cursor defaultValue comes back; otherwise the column is read as an int.
     */
    public static int getIntOrDefault(Cursor c, int columnIndex,
                                      int defaultValue) {
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getInt(columnIndex);
                }
            } finally {
                c.close();
            }
        }

        return defaultValue;
    }
}
