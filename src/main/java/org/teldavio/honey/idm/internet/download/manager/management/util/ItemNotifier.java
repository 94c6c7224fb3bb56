/*
 * Turns a download item into a system notification keyed by an id. showItemNotification stores the
 * item under that id in NotificationStore, queries everything stored there, and builds either a
 * single-item notification with its own actions or a grouped one listing every file name. The
 * builder and its defaults are created once per instance and reused, so the setters should run
 * before showItemNotification, and their values carry into every later call. Posting reuses the
 * id, so a later call replaces the notification already shown.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingItemActivity;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivity;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.data.NotificationStore;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;

/**
 * Builds one notification per id from the items stored under it, showing either a single item or a
 * list summary.
 */
public class ItemNotifier {


    private Context context;
    /**
     * One wrapper is shared by every show call of this instance; values set on it stay until they
     * are overwritten.
     */
    private NotificationWrapper builder;
    /**
     * String resource id for the content text. 0, the default, means unset, and the file name is
     * used instead.
     */
    private int contentTextResource;
    /**
     * NotificationAction entries added before showing. They are applied only in the single-item
     * layout.
     */
    private List actions = new ArrayList();

    public ItemNotifier(Context context) {
        this.context = context;
        // Icon and sound defaults are set once here, so they carry over to every notification this
        // instance shows.
        this.builder = NotificationWrapperFactory.createFor(context);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_launcher));
        builder.setAutoCancel(true);
        if (GeneralSettings.isSoundAllowed(this.context)) {
            // Sound, vibration and lights are used only when the user setting allows them.
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
    }

    /**
     * The text is resolved from the resource when this setter runs, not at show time.
     */
    public ItemNotifier setTickerResource(int text) {
        builder.setTicker(context.getString(text));
        return this;
    }

    public ItemNotifier addAction(int iconId, String title, PendingIntentFactory intentFactory) {
        // Actions are collected only when the wrapper can show them.
        if (builder.canShowActions()) {
            actions.add(new NotificationAction(iconId, title, intentFactory));
        }
        return this;
    }

    public void showItemNotification(int id, DownloadItem info) {
        final NotificationWrapper builder = this.builder;
        // The delete intent is rebuilt for this id on every call.
        builder.setDeleteIntent(ManageItemService.buildClearNotificationIntent(context, id));
        // The timestamp is the moment of this call.
        builder.setWhen(System.currentTimeMillis());
        // The item is stored before the query, so the cursor includes it.
        NotificationStore.addNotification(context.getContentResolver(), id, info);
        // A null cursor skips everything, including posting the notification.
        final Cursor cursor = NotificationStore.queryForNotification(context.getContentResolver(), id);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // The number of items stored under this id decides between the single and
                    // grouped layouts.
                    int total = cursor.getCount();
                    // Scratch item that is refilled for each row in the grouped branch.
                    DownloadItem pi = new DownloadItem();
                    if (total == 1) {
                        // A value above zero means setContentTextResource was called.
                        if (contentTextResource > 0) {
                            builder.setContentTextStart(context.getString(contentTextResource));
                        } else {
                            builder.setContentTextStart(LoadDataAccess.fromCursor(cursor).getFileName());
                        }
                        final Intent intent = new Intent(context, LoadingItemActivity.class);
                        // The tap target is the info passed in, not the cursor row.
                        intent.setData(LoadDataAccess.uriOf(info));
                        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its
                        // data is replaced by the latest item.
                        final PendingIntent contentIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(contentIntent);
                        // Actions appear only for a single item, each built for that item.
                        for (NotificationAction action : (List<NotificationAction>)this.actions) {
                            // Each factory builds a fresh PendingIntent for this item.
                            builder.addAction(action.iconResId, action.label, action.intentFactory.buildPendingIntent(context, info));
                        }
                    } else {
                        if (contentTextResource > 0) {
                            // The count follows the text, e.g. three items give "<text>(3)".
                            builder.setContentTextStart(context.getString(contentTextResource) + "(" + total + ")");
                        } else {
                            // Shows the count of other items plus the first file name, e.g. three
                            // items give "2 + a.zip".
                            builder.setContentTextStart(--total + " + " + LoadDataAccess.fromCursor(cursor).getFileName());
                        }
                        // Every stored file name, including the first, becomes an inbox line. pi
                        // is reused for each row.
                        do {
                            LoadDataAccess.fillItem(cursor, pi);
                            builder.addLine(pi.getFileName());
                        } while (cursor.moveToNext());
                        // Request code 0 keeps this PendingIntent apart from the single-item one,
                        // which uses request code 1.
                        Intent intent = new Intent(context, LoadingListActivity.class);
                        // FLAG_ONE_SHOT lets this list intent fire only once.
                        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT));
                    }
                } else {
                    // nothing stored for this notification id, so nothing to show
                    return;
                }
            } finally {
                // Runs on the early return too; that return also skips posting.
                cursor.close();
            }
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
        }

    }

    public ItemNotifier setTitleResource(int title) {
        builder.setContentTitle(context.getString(title));
        return this;
    }

    /**
     * This resource is shown alone for one item and followed by "(n)" for several.
     */
    public ItemNotifier setContentTextResource(int contentText) {
        this.contentTextResource = contentText;
        return this;
    }

    /**
     * Takes a drawable resource id, which is applied to the shared builder at once.
     */
    public ItemNotifier setSmallIcon(int id) {
        builder.setSmallIcon(id);
        return this;
    }
}
