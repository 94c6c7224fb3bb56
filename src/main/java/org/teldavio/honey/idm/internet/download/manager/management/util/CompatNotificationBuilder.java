/*
 * Gathers notification options through setters that only store fields, and turns them into a
 * Notification when build is called. Until progress is set to 0 or more, build uses
 * NotificationCompat and joins the two text parts into one line. After that, it fills a custom
 * RemoteViews layout with the title, both text parts and a progress bar, and sets the flags by
 * hand. Extra lines and actions are dropped.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;
import org.torbevex.android.commons.util.NotificationHelper;

public class CompatNotificationBuilder implements NotificationWrapper {
    private Context context;
    private int defaults;
    /**
     * Both start at -1, and build reads a negative progress as "no progress set" and takes the
     * compat path. A bar therefore appears only after setProgress is called with a value of 0 or
     * more.
     */
    private int progressMax = -1, progress = -1;
    private long when;
    private boolean indeterminate, ongoing, onlyAlertOnce, autoCancel;
    private String title, tickerText, contentTextStart, contentTextEnd;
    private Bitmap largeIcon;
    private PendingIntent deleteIntent, contentIntent;
    private int icon;

    public CompatNotificationBuilder(Context context) {
        this.context = context;
    }

    @Override
    public void setContentIntent(PendingIntent pi) {
        contentIntent = pi;
    }

    @Override
    public void setDeleteIntent(PendingIntent pi) {
        deleteIntent = pi;
    }

    @Override
    public void setWhen(long when) {
        this.when = when;
    }

    @Override
    public void setContentTitle(String title) {
        this.title = title;
    }

    @Override
    public void setContentTextStart(String text) {
        contentTextStart = text;
    }

    @Override
    public void setContentTextEnd(String text) {
        contentTextEnd = text;
    }

    /**
     * Ignored; neither build path shows extra lines.
     */
    @Override
    public void addLine(String line) {
    }

    @Override
    public void setTicker(String tickerText) {
        this.tickerText = tickerText;
    }

    @Override
    public void setProgress(int max, int progress, boolean indeterminate) {
        progressMax = max;
        this.progress = progress;
        this.indeterminate = indeterminate;
    }

    @Override
    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    @Override
    public void setOnlyAlertOnce(boolean onlyAlertOnce) {
        this.onlyAlertOnce = onlyAlertOnce;
    }

    @Override
    public void setSmallIcon(int icon) {
        this.icon = icon;
    }

    @Override
    public void setDefaults(int defaults) {
        this.defaults = defaults;
    }

    @Override
    public void setLargeIcon(Bitmap icon) {
        this.largeIcon = icon;
    }

    /**
     * Ignored; no build path adds actions, and canShowActions returns false.
     */
    @Override
    public void addAction(int icon, String title, PendingIntent pi) {
    }

    @Override
    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    @Override
    public boolean canShowActions() {
        return false;
    }

    /**
     * Used once progress is 0 or more; the icon, ticker text and time go into the constructor, and
     * the body goes into a custom layout.
     */
    private Notification buildRemoteNotification() {
        final Notification notification = new Notification(icon, tickerText, when);

        // The layout id is read from GeneralSettings on each build, and the layout must contain
        // the name, speed, loaded-bytes and progress views set below.
        final RemoteViews contentView = new RemoteViews(context.getPackageName(), GeneralSettings.getNotificationLayout(context));
        contentView.setTextViewText(R.id.name_text, title);
        // TextUtils.isEmpty is true for null as well as "", so a missing part clears the view to
        // "" instead of passing null.
        if (TextUtils.isEmpty(contentTextStart)) {
            contentView.setTextViewText(R.id.speed_text, "");
        } else {
            contentView.setTextViewText(R.id.speed_text, contentTextStart);
        }

        if (TextUtils.isEmpty(contentTextEnd)) {
            contentView.setTextViewText(R.id.loaded_bytes_text, "");
        } else {
            contentView.setTextViewText(R.id.loaded_bytes_text, contentTextEnd);
        }

        contentView.setProgressBar(R.id.loading_progress, progressMax, progress, indeterminate);

        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        NotificationHelper.setLargeIcon(notification, largeIcon);

        notification.defaults = defaults;
        // Every notification from this path gets the foreground-service flag whatever the other
        // options are; the next three flags are added only when their options are true.
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        if (ongoing) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }

        if (onlyAlertOnce) {
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        }

        if (autoCancel) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }

        // The delete intent is applied only on this path; the compat path uses neither it nor the
        // ticker text.
        if (deleteIntent != null) {
            notification.deleteIntent = deleteIntent;
        }

        return notification;
    }

    private Notification buildCompatNotification() {
        // Maps the stored fields onto NotificationCompat.Builder; the progress values are not
        // applied, since this path runs only while progress is negative.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setWhen(when);

        // Joins the two content-text parts as "A | B". An empty part and its separator are left
        // out.
        final StringBuilder contentBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(contentTextStart)) {
            contentBuilder.append(contentTextStart);
        }
        if (!TextUtils.isEmpty(contentTextEnd)) {
            if (contentBuilder.length() > 0) {
                contentBuilder.append(" | ");
            }
            contentBuilder.append(contentTextEnd);
        }
        builder.setContentTitle(title);
        builder.setContentText(contentBuilder.toString());
        builder.setContentIntent(contentIntent);

        builder.setOngoing(ongoing);
        builder.setOnlyAlertOnce(onlyAlertOnce);
        builder.setDefaults(defaults);
        builder.setLargeIcon(largeIcon);
        builder.setSmallIcon(icon);
        builder.setAutoCancel(autoCancel);

        return builder.getNotification();
    }

    @Override
    public Notification build()
    {
        // Example: a fresh builder has progress -1 and builds the compat notification; after
        // setProgress(100, 40, false) progress is 40, so the RemoteViews notification is built.
        if (progress < 0) {
            return buildCompatNotification();
        } else {
            return buildRemoteNotification();
        }
    }
}
