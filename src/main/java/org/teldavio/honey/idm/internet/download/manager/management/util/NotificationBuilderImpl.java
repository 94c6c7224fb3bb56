/*
 * Implements NotificationWrapper by forwarding most calls straight to a platform
 * Notification.Builder, so their effect lands in the builder at once. Content text and inbox lines
 * are deferred to build(). build() joins the two text parts and, when lines exist, attaches an
 * InboxStyle titled with the last content title. Lines are never cleared, so reusing an instance
 * keeps all earlier lines.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper over Notification.Builder for API 16 and up. The two content-text parts and the inbox
 * lines are held here and applied only in build().
 */
@TargetApi(16)
public class NotificationBuilderImpl implements NotificationWrapper {

    private Notification.Builder builder;
    /**
     * Filled by addLine. Any entries switch build() to the inbox style.
     */
    private List lines = new ArrayList();
    /**
     * bigTitle mirrors the content title so that build() can reuse it as the inbox header.
     */
    private String bigTitle, contentTextStart, contentTextEnd;

    public NotificationBuilderImpl(Context context) {
        builder = new Notification.Builder(context);
    }
    @Override
    public void setSmallIcon(int i) {
        this.builder.setSmallIcon(i);
    }

    @Override
    public void setProgress(int max, int progress, boolean indeterminate) {
        this.builder.setProgress(max, progress, indeterminate);
    }

    @Override
    public void addAction(int icon, String title, PendingIntent intent) {
        this.builder.addAction(icon, title, intent);
    }

    @Override
    public void setWhen(long date) {
        this.builder.setWhen(date);
    }

    @Override
    public void setContentIntent(PendingIntent pendingIntent) {
        builder.setContentIntent(pendingIntent);
    }

    @Override
    public void setLargeIcon(Bitmap bmp) {
        builder.setLargeIcon(bmp);
    }

    @Override
    public void setTicker(String tickerText) {
        builder.setTicker(tickerText);
    }

    @Override
    public void setOngoing(boolean ongoing) {
        builder.setOngoing(ongoing);
    }

    @Override
    public boolean canShowActions() {
        // Unconditionally true here, because addAction forwards straight to the builder.
        return true;
    }

    @Override
    public Notification build() {
        // Content text is "start | end", with the separator only when both are non-empty. For
        // example, "a.zip" and "50%" give "a.zip | 50%".
        StringBuilder sb =new StringBuilder();
        if (!TextUtils.isEmpty(contentTextStart))  {
            sb.append(contentTextStart);
        }
        if (!TextUtils.isEmpty(contentTextEnd))  {
            if (sb.length() > 0) {
                sb.append(" | ");
            }
            sb.append(contentTextEnd);
        }
        // Content text is always set, as an empty string when both parts are null or empty.
        builder.setContentText(sb.toString());
        // The big title is whatever setContentTitle last stored, or null if it was never called.
        if (!lines.isEmpty()) {
            Notification.InboxStyle style = new Notification.InboxStyle();
            style.setBigContentTitle(bigTitle);
            // Lines appear in insertion order and include every addLine call since construction.
            for (String line : (List<String>) lines) {
                style.addLine(line);
            }
            builder.setStyle(style);
        }
        return builder.build();
    }

    @Override
    public void setDefaults(int defaults) {
        builder.setDefaults(defaults);
    }

    @Override
    public void setDeleteIntent(PendingIntent deleteIntent) {
        builder.setDeleteIntent(deleteIntent);
    }

    @Override
    public void setContentTitle(String title) {
        builder.setContentTitle(title);
        // The title is applied to the builder at once and also recorded for the inbox header.
        bigTitle = title;
    }
    @Override
    public void setOnlyAlertOnce(boolean onlyAlertOnce) {
        builder.setOnlyAlertOnce(onlyAlertOnce);
    }

    @Override
    public void setContentTextStart(String text) {
       // Only stored here; build() merges it with the end part.
       contentTextStart = text;
    }

    @Override
    public void setAutoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);

    }

    @Override
    public void setContentTextEnd(String text) {
       this.contentTextEnd = text;
    }

    @Override
    public void addLine(String line) {
        lines.add(line);
    }
}
