/*
 * Refreshes the monitor's cached network state on each connectivity broadcast; the ROAMING
 * argument only picks the policy for checkPolicy's return value, which is ignored here.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;

class ConnectivityReceiver extends BroadcastReceiver {
	final NetworkStateMonitor monitor;

	ConnectivityReceiver(NetworkStateMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		monitor.checkPolicy(NetworkType.ROAMING);
	}
}
