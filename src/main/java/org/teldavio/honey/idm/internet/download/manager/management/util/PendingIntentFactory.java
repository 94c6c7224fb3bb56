/*
 * Builds the PendingIntent for a given download item in a Context; implementations decide what it
 * launches.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.app.PendingIntent;
import android.content.Context;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;

public interface PendingIntentFactory {

	PendingIntent buildPendingIntent(Context context, DownloadItem item);
}
