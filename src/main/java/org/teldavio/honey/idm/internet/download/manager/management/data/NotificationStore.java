/*
 * Keeps links between download items and notification ids in a notifications table reached through
 * a content resolver, with one row per item_id and notif_id pair. Items linked to a notification
 * can be read back as full load_data rows. Removing an item reports which notifications are left
 * with no item.
 */
package org.teldavio.honey.idm.internet.download.manager.management.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

public class NotificationStore {
    public static final Uri NOTIFICATIONS_URI = Uri.parse("content://org.teldavio.honey.idm.internet.download.manager.management/notifications");
    /**
     * Returns the load_data rows of every item linked to notifId, ordered by order_num, using
     * LoadDataAccess's URI and columns; the caller has to close the cursor.
     */
    public static Cursor queryForNotification(ContentResolver resolver, int notifId) {
        return resolver.query(LoadDataAccess.LOAD_DATA_URI, LoadDataAccess.LOAD_DATA_COLUMNS, "_id in (select item_id from notifications where notif_id=?)",
                new String[]{String.valueOf(notifId)}, "order_num");
    }

    /**
     * Collects the distinct notif_id values of matching rows. A null cursor yields an empty set,
     * and the cursor is closed even if reading fails.
     */
    private static Set queryNotificationIds(ContentResolver resolver, String selection, String[] args) {
        Cursor cursor = resolver.query(NotificationStore.NOTIFICATIONS_URI, new String[]{"notif_id"}, selection, args, null);
        Set ids = new HashSet();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        ids.add(cursor.getInt(0));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return ids;
    }

    public static void addNotification(ContentResolver resolver, int notifId, DownloadItem item) {
        ContentValues values = new ContentValues();
        values.put("item_id", item.id);
        values.put("notif_id", notifId);
        resolver.insert(NOTIFICATIONS_URI, values);
    }

    /**
     * The item's ids are read before its rows are deleted and all remaining ids after, so the
     * difference is the set of notifications left with no item. Example: item 5 in notifications 1
     * and 2 and item 6 in 2 gives [1].
     */
    public static Integer[] removeItemNotifications(ContentResolver resolver, long itemId) {
        String itemIdStr = String.valueOf(itemId);
        Set notifIds = queryNotificationIds(resolver, "item_id=?", new String[]{itemIdStr});
        resolver.delete(NotificationStore.NOTIFICATIONS_URI, "item_id=?", new String[]{itemIdStr});
        Set allNotifIds = queryNotificationIds(resolver, null, null);
        notifIds.removeAll(allNotifIds);
        return (Integer[]) notifIds.toArray(new Integer[notifIds.size()]);
    }

    public static void removeNotification(ContentResolver resolver, int notifId) {
        resolver.delete(NOTIFICATIONS_URI, "notif_id=?", new String[]{String.valueOf(notifId)});
    }
}
