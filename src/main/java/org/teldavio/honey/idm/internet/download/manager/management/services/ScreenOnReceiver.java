/*
 * Wakes the clipboard monitor loop when the screen turns on by calling notifyAll on the service
 * object that the loop waits on.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;

class ScreenOnReceiver extends BroadcastReceiver {
	final ClipboardMonitorService service;

	ScreenOnReceiver(ClipboardMonitorService service2) {
		this.service = service2;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.logInfo(ClipboardMonitorService.TAG, "screen on");
		synchronized (this.service) {
			// While paused, the loop is left asleep until RESUME.
			if (!this.service.paused) {
				this.service.notifyAll();
			}
		}
	}
}
