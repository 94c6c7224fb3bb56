/*
 * Runs the clipboard monitor on its own named thread: it shows the foreground notification in the
 * current paused state, blocks in monitorLoop until interrupted, then removes the notification and
 * stops the service.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;

class MonitorThread extends Thread {
	final ClipboardMonitorService service;

	MonitorThread(ClipboardMonitorService service2, String name) {
		super(name);
		this.service = service2;
	}

	@Override
	public void run() {
		this.service.showMonitorNotification(this.service.paused);
		AppLog.logInfo(ClipboardMonitorService.TAG, "monitoring clipboard begin");
		this.service.monitorLoop();
		AppLog.logInfo(ClipboardMonitorService.TAG, "monitoring clipboard end");
		this.service.cancelNotification();
		AppLog.logInfo(ClipboardMonitorService.TAG, "stopping self");
		this.service.stopSelf();
	}
}
