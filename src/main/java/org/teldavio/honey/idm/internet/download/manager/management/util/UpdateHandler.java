/*
 * Runs on a background looper and keeps the downloads list in order. Codes 1 and 2 add or remove
 * an item in both the pending list and the notification, 3 refreshes the notification and stores
 * pending items every 1500 ms, 4 stores them once, and 5 shuts down. The pending list is touched
 * only here, on this looper's thread.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;

class UpdateHandler extends Handler {
	final Service service;
	final NotificationUpdater owner;
	private List pending = new ArrayList();
	private LoadDataAccess data;
	private boolean stopped = false;

	UpdateHandler(NotificationUpdater owner, Looper loop, Service service) {
		super(loop);
		this.owner = owner;
		this.service = service;
		data = new LoadDataAccess(service);
	}

	public void handleMessage(Message msg) {
		try {
			DownloadItem item = ((DownloadItem) msg.obj);
			switch (msg.what) {
			case 1:
				pending.add(item);
				owner.notificationHelper.addDownload(item);
				break;
			case 2:
				pending.remove(item);
				owner.notificationHelper.removeDownload(item);
				break;
			case 3:
				owner.notificationHelper.updateNotification();
				data.updateAll(pending);
				// Rescheduling stops once code 5 has run, which ends the refresh loop.
				if (!stopped)
					sendEmptyMessageDelayed(3, 1500);
				break;
			case 4:
				data.updateAll(pending);
				break;
			case 5:
				stopped = true;
				service.getContentResolver().unregisterContentObserver(owner.observer);
				// Quits the owner's thread looper, so messages still queued are not handled.
				owner.thread.getLooper().quit();
			}
		} catch (Exception e) {
			AppLog.logWarning("BackgroundUpdateHelper",
					"failed to handle message", e);
		}
	}

}
