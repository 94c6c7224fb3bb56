/*
 * Moves downloads read through DownloadTableReader into DownloadItem rows written by
 * LoadDataAccess, and posts and clears a notification about the migration.
 * showMigrationNotification and cancelMigrationNotification both use notification id 5, so the
 * cancel removes exactly the notice that the show posted.
 */
package org.teldavio.honey.idm.internet.download.manager.management.migration;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingItemActivity;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadTableReader;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadInfo;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.loading.PartManager;
import org.teldavio.honey.idm.internet.download.manager.management.util.NotificationWrapper;
import org.teldavio.honey.idm.internet.download.manager.management.util.NotificationWrapperFactory;

/**
 * Converts stored downloads to the DownloadItem form and shows or cancels the migration
 * notification.
 */
public class MigrationHelper {
    /**
     * Builds the migration notice with the launcher bitmap as its large icon and the ticker string
     * as its title. Auto-cancel is off, so tapping the notice opens LoadingItemActivity but leaves
     * the notice shown until it is cancelled.
     */
    public static void showMigrationNotification(Context context) {
        NotificationWrapper notificationWrapper = NotificationWrapperFactory.createFor(context);

        Resources resources = context.getResources();
        notificationWrapper.setLargeIcon(
                BitmapFactory.decodeResource(resources, R.drawable.ic_launcher));
        notificationWrapper.setTicker(context.getString(R.string.migration_ticker));
        notificationWrapper.setContentTitle(context.getString(R.string.migration_ticker));
        notificationWrapper.setSmallIcon(R.drawable.notif_move);
        notificationWrapper.setAutoCancel(false);
        // FLAG_UPDATE_CURRENT with request code 1 reuses a matching pending intent rather than
        // making a second one.
        notificationWrapper.setContentIntent(PendingIntent.getActivity(context, 1,
                new Intent(context, LoadingItemActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id 5 here must stay equal to the one in cancelMigrationNotification, or the notice
        // is never removed.
        notificationManager.notify(5,
                notificationWrapper.build());
    }

    /**
     * Rewrites every row from DownloadTableReader.queryAll as a DownloadItem. A null or empty
     * cursor does nothing, and the cursor is closed even if a row throws.
     */
    public static void migrateDatabase(SQLiteDatabase db) {
        Cursor cursor = DownloadTableReader.queryAll(db);
        
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // One DownloadInfo and one DownloadItem are reused for all rows, so each
                    // row's values must replace the previous row's.
                    DownloadInfo downloadInfo = new DownloadInfo();
                    DownloadItem downloadItem = new DownloadItem();

                    do {
                        DownloadTableReader.fillDownloadInfo(cursor, downloadInfo);
                        
                        downloadItem.copyFrom(downloadInfo);
                        
                        // Part data is saved only when the part info file is missing, so an
                        // existing file for this item is kept as it is.
                        if (!downloadItem.getPartInfoFile().exists()) {
                            PartManager partsManager = new PartManager(downloadInfo, downloadItem,
                                    1048576L, true);
                            partsManager.saveParts();
                        }
                        
                        // The insert happens once per row, after its part info has been ensured
                        // above.
                        LoadDataAccess.insertWithNextOrder(db, downloadItem);

                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Removes the notice posted under id 5 by showMigrationNotification; if none is showing,
     * nothing changes.
     */
    public static void cancelMigrationNotification(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(5);
    }
}
