/*
 * Tracks whether the device is connected, roaming and on Wi-Fi, and, if observeSettings is set,
 * whether SleepSettings reports sleeping; from this it answers whether a NetworkType policy allows
 * downloads. checkPolicy re-reads that state. The constructor calls it once before registering
 * listeners, then ConnectivityReceiver calls it on connectivity broadcasts and
 * NetworkSettingObserver on sleep-setting changes. isAllowed, currentPolicy and isSleeping only
 * read the cached fields.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.settings.SleepSettings;

public class NetworkStateMonitor {
	private ContentObserver settingsObserver;
	private BroadcastReceiver receiver;

	private Context context;
	private ConnectivityManager connectivityManager;

	private boolean connected;
	private boolean roaming;
	private boolean sleeping;
	private boolean onWifi;
	private final boolean observeSettings;

	public NetworkStateMonitor(Context context, boolean observeSettings) {
		this.context = context;
		this.connectivityManager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.receiver = createReceiver();
		this.observeSettings = observeSettings;
		if (observeSettings) {
			settingsObserver = createSettingsObserver();
		}

		checkPolicy(NetworkType.ROAMING);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.context.registerReceiver(receiver, intentFilter);

		if (settingsObserver != null)
			this.context.getContentResolver().registerContentObserver(SleepSettings.SLEEP_URI,
					false, settingsObserver);
	}

	private ContentObserver createSettingsObserver() {
		return new NetworkSettingObserver(this, new Handler());
	}

	/**
	 * Empty hook called after every refresh in checkPolicy; a subclass can override it to react to
	 * state changes.
	 */
	protected void onStateChanged() {

	}

	private BroadcastReceiver createReceiver() {
		return new ConnectivityReceiver(this);
	}

	public boolean checkPolicy(NetworkType type) {
		if (observeSettings) {
			sleeping = SleepSettings.isSleeping(context);
		}
		// release sets connectivityManager to null, so a later refresh fetches the service again;
		// if it is still unavailable, the state falls back to the no-network case.
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo activeNetInfo = null;
		if (connectivityManager != null)
			activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			connected = activeNetInfo.isConnected();
			onWifi = (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI);
			roaming = activeNetInfo.isRoaming();
		} else {
			// No active network counts as disconnected and roaming, so isAllowed returns false for
			// every type.
			connected = false;
			onWifi = false;
			roaming = true;
		}
		onStateChanged();
		return isAllowed(type);
	}

	public void release() {
		context.unregisterReceiver(receiver);
		if (settingsObserver != null)
			context.getContentResolver().unregisterContentObserver(settingsObserver);
		connectivityManager = null;
		receiver = null;
		settingsObserver = null;
	}

	public boolean isAllowed(NetworkType type) {
		boolean allowed = false;
		// Sleeping only blocks when observeSettings is set. For example, a connection over mobile
		// data without roaming allows ROAMING and WIFI_AND_MOBILE but not WIFI_ONLY; any type
		// other than the three listed stays false.
		if (connected && !(observeSettings && sleeping)) {
			switch (type) {
				case ROAMING:
					allowed = true;
					break;
				case WIFI_AND_MOBILE:
					allowed = !roaming;
					break;
				case WIFI_ONLY:
					allowed = !roaming && onWifi;
					break;
			}
		}
		return allowed;
	}

	/**
	 * Returns NONE when disconnected, ROAMING when roaming, otherwise WIFI_ONLY on Wi-Fi and
	 * WIFI_AND_MOBILE elsewhere. sleeping is not considered.
	 */
	public NetworkType currentPolicy() {
		return !connected ? NetworkType.NONE
				:
				!roaming
						?
						onWifi ? NetworkType.WIFI_ONLY
								:
								NetworkType.WIFI_AND_MOBILE
						:
						NetworkType.ROAMING;
	}

	/**
	 * Stays false when observeSettings is off, since only checkPolicy sets it and only in that
	 * mode.
	 */
	public boolean isSleeping() {
		return sleeping;
	}
}
