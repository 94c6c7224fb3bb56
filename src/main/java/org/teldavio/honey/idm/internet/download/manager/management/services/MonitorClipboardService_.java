/*
 * Fills the inherited clipboard, power and notification manager fields of ClipboardMonitorService,
 * and its clipboard helper, before the parent's onCreate runs.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import android.app.NotificationManager;
import android.content.Context;
import android.os.PowerManager;
import android.text.ClipboardManager;

import org.teldavio.honey.idm.internet.download.manager.management.data.ActivityDownloadHelper;

public final class MonitorClipboardService_ extends ClipboardMonitorService {
	private void init_() {
		clipboardManagerServiceInstance = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));
		powerManagerServiceInstance = ((PowerManager) getSystemService(Context.POWER_SERVICE));
		notificationManagerServiceInstance = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
		clipboardMonitorService = ActivityDownloadHelper.create(this);
	}

	@Override
	public void onCreate() {
		// init_ runs first so that these fields are already set when super.onCreate executes.
		this.init_();
		super.onCreate();
	}
}
