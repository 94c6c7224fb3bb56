/*
 * Keeps one ongoing foreground notification, id 1, that sums up every download added to it.
 * addDownload gives each item its own DownloadSpeedTracker. Each updateNotification call walks all
 * items, feeds their loaded bytes to the trackers, adds up sizes and speeds, and posts the result
 * built by buildNotification. removeDownload drops an item and stops foreground mode once none are
 * left.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivity;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;
import org.teldavio.honey.idm.internet.download.manager.management.settings.SpeedUnit;
import org.torbevex.android.commons.util.DurationFormat;
import org.torbevex.android.commons.util.FileSizeFormat;
import org.torbevex.android.commons.util.NotificationHelper;

public class DownloadNotifier {
    private Map<DownloadItem, DownloadSpeedTracker> speedTrackers;
    private NotificationHelper notifier;
    private Bitmap icon;
    private long startTime;
    private SpeedUnit settings;
    private String estimatingText;
    /**
     * Reused id buffer: addDownload resizes it to the tracker count, and updateNotification writes
     * the current ids into its first slots before handing it to the pause action.
     */
    private long[] itemIds;
    private Service service;

    public DownloadNotifier(final Service service) {
        speedTrackers = new HashMap<>();

        this.service = service;
        icon = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.ic_launcher);
        estimatingText = this.service.getString(R.string.estimating);
        notifier = new NotificationHelper(this.service);
        startTime = System.currentTimeMillis();
        itemIds = new long[0];

        // Loads the speed unit before any tracker can be created, since addDownload passes it to
        // each new tracker.
        loadSettings();
    }

    private Notification buildNotification(
            final Bitmap icon,
            final String speedText,
            final String etaText,
            final int count,
            String fileName,
            final long total,
            final long loaded,
            final boolean indeterminate,
            final Uri contentUri,
            final String contentType,
            final long[] ids) {

        // A file name is shown only for exactly one item with a non-empty name; otherwise the
        // title is the downloading text plus the count, so three items give "<text> (3)".
        if (count != 1 || TextUtils.isEmpty(fileName)) {
            fileName = service.getString(R.string.downloading_notification_text) + " (" + count + ")";
        }

        final  NotificationWrapper builder = NotificationWrapperFactory.createFor(service);
        builder.setWhen(0);
        builder.setSmallIcon(R.drawable.stat_sys_download);
        builder.setTicker(service.getString(R.string.downloading_notification));
        // With an unknown size the bar is indeterminate at 0 of 100; otherwise its position is the
        // loaded share of the total in percent, as computed by FileSizeFormat.percent.
        if (indeterminate) {
            builder.setProgress(100, 0, indeterminate);
        } else {
            builder.setProgress(100, FileSizeFormat.percent(total, loaded), indeterminate);
        }
        builder.setLargeIcon(icon);
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        // Tapping the notification opens the download list; FLAG_UPDATE_CURRENT keeps one
        // PendingIntent under request code 1 across updates.
        builder.setContentIntent(PendingIntent.getActivity(
                service, 1, new Intent(service, LoadingListActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setDefaults(0);

        builder.setContentTitle(fileName);
        builder.setContentTextStart(speedText);
        // The content text ends with the time since this notifier was created, not since any one
        // download started.
        String text = DurationFormat.formatMillis(System.currentTimeMillis() - startTime);
        // No ETA is shown while any item's size is unknown, since the byte totals leave such items
        // out.
        if (indeterminate) {
            builder.setContentTextEnd(text);
        } else {
            builder.setContentTextEnd(text + " [" + etaText + "]");
        }
        // Actions are added only when the wrapper reports it can show them.
        if (builder.canShowActions()) {
            addActions(builder, count, contentUri, contentType, ids);
        }
        return builder.build();
    }

    private void addActions(final NotificationWrapper builder,
                            final int count, final Uri contentUri, final String contentType,
                            final long[] ids) {
        // The Open action needs a single item with both a content URI and a non-empty MIME type,
        // so the view intent can be matched by type.
        if (count == 1) {
            if (contentUri != null && !TextUtils.isEmpty(contentType)) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(contentUri, contentType);
                builder.addAction(R.drawable.ic_fastaction_open_light, service.getString(R.string.menu_open),
                        PendingIntent.getActivity(service, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
        // Pause is always offered and carries every id in the buffer, so one tap asks
        // ManageItemService to pause all of them.
        final Intent pauseIntent = ManageItemService.buildPauseMultipleIntent(service, ids);
        builder.addAction(
                R.drawable.ic_fastaction_pause_light, service.getString(R.string.menu_pause),
                PendingIntent.getService(service, 1, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public void updateNotification() {
        if (!speedTrackers.isEmpty()) {
            int count = 0;
            long totalBytes = 0;
            long loadedBytes = 0;
            double speed = 0;
            boolean indeterminate = false;
            String contentName = null;
            String contentType = null;
            Uri contentUri = null;

            // Example: item A with size 1000 and 400 loaded, plus item B with unknown size and 50
            // loaded, give totals 1000 and 400 with indeterminate true. The bar is then
            // indeterminate with no ETA, while B's bytes still feed its tracker and so the
            // combined speed.
            Iterator<DownloadItem> iterator = speedTrackers.keySet().iterator();
            DownloadItem current;
            while (iterator.hasNext()) {
                current = iterator.next();
                final long itemLoadedBytes = current.loadedBytes;
                // Items of unknown size are left out of the totals and make the whole bar
                // indeterminate.
                if (current.getTotalSize() > 0) {
                    loadedBytes += itemLoadedBytes;
                    totalBytes += current.getTotalSize();
                } else {
                    indeterminate = true;
                }

                // These keep the last item visited in HashMap order; they are used only when count
                // ends at 1, where that item is the only one.
                contentName = current.getFileName();
                contentType = current.getMimeType();
                contentUri = current.getUri();

                // Relies on itemIds having at least as many slots as there are trackers, which
                // addDownload keeps by resizing after every put.
                itemIds[count] = current.id;

                final DownloadSpeedTracker tracker = speedTrackers.get(current);
                tracker.recordProgress(itemLoadedBytes);
                speed += tracker.getSpeed();

                count++;
            }

            // Combined speed of all items, matching the combined byte totals.
            final String speedText = DownloadSpeedTracker.formatSpeed(speed, settings);
            final String etaText = DownloadSpeedTracker.formatEta(speed, totalBytes, loadedBytes, estimatingText);

            final Notification notification = buildNotification(icon, speedText, etaText, count, contentName, totalBytes, loadedBytes, indeterminate, contentUri, contentType, itemIds);
            notifier.startForeground(1, notification);
        }
    }

    public void addDownload(final DownloadItem item) {
        // Adding an item already in the map replaces its tracker with a fresh one.
        final DownloadSpeedTracker tracker = new DownloadSpeedTracker(
                service.getString(R.string.calculating_speed),
                service.getString(R.string.estimating), settings);
        speedTrackers.put(item, tracker);
        itemIds = new long[speedTrackers.size()];
    }

    public void loadSettings() {
        settings = GeneralSettings.getSpeedUnit(service.getApplicationContext());
    }

    public void removeDownload(final DownloadItem item) {
        speedTrackers.remove(item);
        if (speedTrackers.isEmpty()) {
            // Foreground mode ends only when the last item is removed; removing an untracked item
            // while others remain changes nothing.
            notifier.stopForeground(1);
        }
    }
}
