/*
 * Stores the runtime sleeping flag through SettingsAccess and acts on it. Waking starts
 * JustInService and the download service, while sleeping notifies the downloader and JustIn with
 * false. SLEEP_URI is the settings URI with the same key appended.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;
import org.teldavio.honey.idm.internet.download.manager.management.receivers.NetworkStateReceiver;
import org.teldavio.honey.idm.internet.download.manager.management.services.JustInService;

public class SleepSettings {
	public static final Uri SLEEP_URI = Uri.withAppendedPath(SettingsAccess.SETTINGS_URI, "runtime_sleeping");
	public static void setSleeping(Context context, boolean value){
		// The flag is stored before any service is started or notified.
		SettingsAccess.putSettingBoolean(context, "runtime_sleeping", value);
		if (!value){
			context.startService(new Intent(context, JustInService.class));
			LoaderDroid.startDownloadService(context);
		} else {
			NetworkStateReceiver.notifyDownloader(context, false);
			NetworkStateReceiver.notifyJustIn(context, false);
		}
	}
	public static boolean isSleeping(Context context) {
		return SettingsAccess.getSettingBooleanOrDefault(context,
				"runtime_sleeping", false);
	}
}
