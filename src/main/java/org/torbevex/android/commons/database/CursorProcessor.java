/*
 * Template for visiting rows: processAll feeds each row through readRow, then processRow, from
 * first to last.
 */
package org.torbevex.android.commons.database;

import android.database.Cursor;

public abstract class CursorProcessor {

    protected abstract Object readRow(Cursor alias);

    protected abstract void processRow(Object obj);

    public void processAll(Cursor cursor) {
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        processRow(readRow(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                // Runs even when a callback throws; a null cursor skips everything and an empty
                // one is just closed.
                cursor.close();
            }
        }
    }
}
