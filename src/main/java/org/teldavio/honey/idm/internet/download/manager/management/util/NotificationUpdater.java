/*
 * Moves notification work onto one background HandlerThread. Each post call sends a Message to an
 * UpdateHandler on that thread's Looper, so updates run one at a time, in the order posted, off
 * the caller's thread. A ReloadObserver built with the same handler starts watching the
 * speed-units setting once registerObserver is called. The thread, notifier and observer fields
 * are package-visible, so classes in this package that receive this instance can reach them.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.app.Service;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;

/**
 * Runs notification updates on its own background thread. Each post method queues a message code:
 * 1 download added, 2 download removed, 3 on observer registration, 4 refresh, 5 cleanup.
 */
public class NotificationUpdater {
	HandlerThread thread;
	DownloadNotifier notificationHelper;
	ContentObserver observer;

	private Handler handler;

	public NotificationUpdater(Service service) {
		notificationHelper = new DownloadNotifier(service);
		thread = new HandlerThread("update notifications");
		// The thread must be started before getLooper is called, because the handler needs its
		// Looper.
		thread.start();
		handler = new UpdateHandler(this, thread.getLooper(), service);
		observer = new ReloadObserver(this, handler);
	}

	public Handler getHandler() {
		return handler;
	}

	public void registerObserver(Context context) {
		context.getContentResolver().registerContentObserver(GeneralSettings.SPEED_UNITS_URI, false, observer);
		handler.sendEmptyMessage(3);
	}

	public void postDownloadAdded(DownloadItem item) {
		// Message.obtain takes a message from the shared pool instead of allocating a new one.
		Message message = Message.obtain();
		message.what = 1;
		message.obj = item;
		handler.sendMessage(message);
	}

	public void postRefresh() {
		Message message = Message.obtain();
		message.what = 4;
		handler.sendMessage(message);
	}

	public void postDownloadRemoved(DownloadItem item) {
		Message message = Message.obtain();
		message.what = 2;
		message.obj = item;
		handler.sendMessage(message);
	}

	public void postCleanup() {
		Message message = Message.obtain();
		message.what = 5;
		handler.sendMessage(message);
	}
}
