/*
 * Turns connectivity broadcasts into service starts, and switches its own manifest component on or
 * off. Two stored flags, one for the downloader service and one for JustInService, record whether
 * each service wants to be woken; a missing flag reads as true. The services set their flag
 * through notifyDownloader and notifyJustIn. These enable the component when a flag becomes true
 * and disable it only once both flags are false. When a network is available again, onReceive
 * starts each service whose flag is still set.
 */
package org.teldavio.honey.idm.internet.download.manager.management.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;
import org.teldavio.honey.idm.internet.download.manager.management.services.JustInService;

public class NetworkStateReceiver extends BroadcastReceiver {
	/**
	 * DONT_KILL_APP keeps the running process alive while the component state changes.
	 */
	private static void enableReceiver(Context context) {
		AppLog.logInfo("NetworkStateReceiver", "enabling broadcast receiver");
		final PackageManager pm = context.getApplicationContext().getPackageManager();
		ComponentName componentName = new ComponentName(context, NetworkStateReceiver.class);
		pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.logInfo("NetworkStateReceiver", "network state changed");

		// Broadcasts with any other action are ignored.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			handleConnectivityChange(context, intent);
		}
	}

	private void handleConnectivityChange(Context context, Intent intent) {
		AppLog.logInfo("NetworkStateReceiver", "intent = " + intent);

		// EXTRA_NO_CONNECTIVITY is true when no network remains, so only broadcasts where some
		// network is still available go on to wake the services.
		if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
			AppLog.logInfo("NetworkStateReceiver", "this is about disconnection, ignoring");
			return;
		} else {
			wakeJustInService(context);
			wakeDownloaderService(context);
		}
	}

	private static final String SETTINGS = "wake_setting";
	private static final String WAKE_JUSTIN = "wake_just_in_service";
	private static final String WAKE_DOWNLOADER = "wake_downloader_service";
	/**
	 * Cached on first use by getPreferences and shared by every static and instance method here.
	 */
	private static SharedPreferences sPreferences;

	public static final void notifyDownloader(Context context, boolean wake) {
		AppLog.logInfo("NetworkStateReceiver", "notify downloader: ", wake);

		SharedPreferences prefs = getPreferences(context);
		// commit writes synchronously and returns false on failure; the failure is only logged,
		// and the enable or disable step below still runs.
		if (!prefs.edit().putBoolean(WAKE_DOWNLOADER, wake).commit()) {
			AppLog.logDebug("NetworkStateReceiver", "failed to save preferences!!!");
		}

		if (!wake) {
			disableReceiverIfIdle(context);
		} else {
			enableReceiver(context);
		}
	}

	private static void disableReceiverIfIdle(Context context) {
		final SharedPreferences prefs = getPreferences(context);
		// Missing keys read as true, so the component is disabled only after both services have
		// stored false.
		if (!prefs.getBoolean(WAKE_DOWNLOADER, true)) {
			if (!prefs.getBoolean(WAKE_JUSTIN, true)) {
				AppLog.logInfo("NetworkStateReceiver", "disabling broadcast receiver");
				final PackageManager pm = context.getApplicationContext().getPackageManager();
				ComponentName componentName = new ComponentName(context, NetworkStateReceiver.class);
				pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			}
		}
	}

	public static final void notifyJustIn(Context context, boolean wake) {
		AppLog.logInfo("NetworkStateReceiver", "notify just in service: ", wake);
		getPreferences(context).edit().putBoolean(WAKE_JUSTIN, wake).commit();

		if (!wake) {
			disableReceiverIfIdle(context);
		} else {
			enableReceiver(context);
		}
	}

	/**
	 * Synchronized so that concurrent first calls create the cache only once; the preferences file
	 * is private to the app.
	 */
	private static synchronized SharedPreferences getPreferences(Context context) {
		if (sPreferences == null) {
			sPreferences = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		}
		return sPreferences;
	}

	private void wakeJustInService(Context context) {
		boolean wakeEnabled = getPreferences(context).getBoolean(WAKE_JUSTIN, true);

		if (!wakeEnabled) {
			AppLog.logInfo("NetworkStateReceiver", "wake_service is false, will not wake just in service");
			return;
		}

		AppLog.logInfo("NetworkStateReceiver", "waiking just in service");

		final Intent justinService = new Intent(context, JustInService.class);
		// startService returns null when the service cannot be found, and that case becomes an
		// exception thrown from the broadcast.
		if (null == context.startService(justinService)) {
			throw new IllegalStateException("Failed to start JustInService");
		}
	}

	private void wakeDownloaderService(Context context) {
		boolean wakeEnabled = getPreferences(context).getBoolean(WAKE_DOWNLOADER, true);

		if (!wakeEnabled) {
			AppLog.logInfo("NetworkStateReceiver", "wake_service is false, will not wake downloader service");
			return;
		}

		AppLog.logInfo("NetworkStateReceiver", "waiking downloader service");

		LoaderDroid.startDownloadService(context);
	}
}
