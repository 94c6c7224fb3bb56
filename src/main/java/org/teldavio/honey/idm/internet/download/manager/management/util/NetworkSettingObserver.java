/*
 * Refreshes the monitor's network and sleep state whenever the watched setting changes and
 * discards checkPolicy's ROAMING result; onChange runs on the Handler given at construction.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.database.ContentObserver;
import android.os.Handler;

import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;

class NetworkSettingObserver extends ContentObserver {
	final NetworkStateMonitor monitor;

	NetworkSettingObserver(NetworkStateMonitor monitor, Handler handler) {
		super(handler);
		this.monitor = monitor;
	}

	public void onChange(boolean selfChange) {
		monitor.checkPolicy(NetworkType.ROAMING);
	}
}
