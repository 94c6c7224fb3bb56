/*
 * Runs just-in checks of pending downloads as a started service that drives an ActiveTaskExecutor.
 * When the network policy allows, nextTask pulls one just-in item from the database, marks and
 * saves it, and wraps it in a JustInTaskJob. The job shares the database, the network monitor and
 * a background handler. While the executor loop runs, the service holds a Wi-Fi lock and stays in
 * the foreground with a checking notification. It sets its wake flag with NetworkStateReceiver on
 * creation and clears it on destruction when nothing is pending.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivity;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadStatus;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.justin.JustInTaskJob;
import org.teldavio.honey.idm.internet.download.manager.management.util.NetworkStateMonitor;
import org.teldavio.honey.idm.internet.download.manager.management.util.NotificationWrapper;
import org.teldavio.honey.idm.internet.download.manager.management.util.NotificationWrapperFactory;
import org.teldavio.honey.idm.internet.download.manager.management.receivers.NetworkStateReceiver;
import org.teldavio.honey.idm.internet.download.manager.management.settings.DownloadPrefs;
import org.torbevex.android.commons.task.ActiveTaskExecutor;
import org.torbevex.android.commons.task.Task;
import org.torbevex.android.commons.task.TaskController;
import org.torbevex.android.commons.util.NotificationHelper;

public class JustInService extends Service implements TaskController {
	private NetworkStateMonitor networkMonitor;
	private ActiveTaskExecutor taskRunner;

	private LoadDataAccess taskDatabase;
	private WifiManager wifiManager;
	private WifiLock wifiLock;
	private Handler handler;
	private HandlerThread handlerThread;

	private NotificationHelper notifier;

	/**
	 * Volatile so that the id written by onStartCommand is visible to whichever thread calls
	 * onLoopFinished.
	 */
	private volatile int lastStartId;

	@Override
	public IBinder onBind(Intent j) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		this.taskRunner = new ActiveTaskExecutor(this);

		networkMonitor = new NetworkStateMonitor(this, false);
		wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);

		taskDatabase = new LoadDataAccess(this);
		notifier = new NotificationHelper(this);

		// Items left in the JUST_IN state are returned to PENDING before any worker starts.
		taskDatabase.replaceStatus(DownloadStatus.JUST_IN, DownloadStatus.PENDING);

		// Each JustInTaskJob receives this handler, whose messages run on the JustInUpdater thread
		// until onDestroy quits its looper.
		handlerThread = new HandlerThread("JustInUpdater");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());

		NetworkStateReceiver.notifyJustIn(this, true);
	}

	private void acquireWifiLock() {
		if (wifiLock == null) {
			if (wifiManager == null) {
				wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
			}

			if (wifiManager == null) {
				return;
			}

			wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "IDM Internet Download Management");
		}

		if (wifiLock != null) {
			wifiLock.acquire();
		}
	}

	private void releaseWifiLock() {
		if (wifiLock != null) {
			wifiLock.release();
			wifiLock = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		networkMonitor.release();
		// While pending items remain in the database, the wake flag stays set, so the connectivity
		// receiver remains enabled.
		if (taskDatabase.getPendingCount() == 0) {
			AppLog.logInfo("BetterJustInService", "there is no pending tasks left, disabling network state receiver");
			NetworkStateReceiver.notifyJustIn(this, false);
		}

		taskRunner.cancelAll();

		if (handlerThread != null && handlerThread.getLooper() != null) {
			// Quitting the looper ends the handler thread, and any messages still queued are
			// dropped.
			handlerThread.getLooper().quit();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onStart(Intent intent, int startId) {
		// onStartCommand does not exist up to API 4, so older platforms forward the start by hand.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT) {
			onStartCommand(intent, 0, startId);
		}
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Keeping the latest start id means stopSelf in onLoopFinished stops the service only if no newer
		// start has arrived.
		this.lastStartId = startId;

		AppLog.logInfo("BetterJustInService", "onStartComment with intent: ", intent);

		int threadCount = DownloadPrefs.getNumberOfThreads(this);
		// Each start command passes the executor the thread count currently set in preferences.
		taskRunner.start(threadCount);

		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public void onLoopFinished() {
		AppLog.logInfo("BetterJustInService", "onStop");
		stopSelf(lastStartId);
	}

	// EXTERNAL FUNCTIONS

	@Override
	public void onPoolShutdown() {
		AppLog.logInfo("BetterJustInService", "deinitialize");
		releaseWifiLock();
		// Notification id 2 is used for both startForeground and stopForeground, so the two calls
		// refer to the same notification.
		notifier.stopForeground(2);
	}

	@Override
	public void onLoopStarted() {
		acquireWifiLock();
		notifier.startForeground(2, buildNotification());
	}

	// Called by active task executor to get a task to execute.
	@Override
	public Task nextTask() {
		JustInTaskJob task = null;

		// No job is created while the monitor disallows the ROAMING network type, and null is
		// returned instead.
		if (networkMonitor.isAllowed(NetworkType.ROAMING)) {
			DownloadItem justIn = taskDatabase.selectOneJustIn();
			AppLog.logInfo("BetterJustInService", "justin ", justIn);
			if (justIn != null) {
				// The item is marked and written back to the database before its job is built.
				justIn.markJustIn();
				taskDatabase.updateItem(justIn);
				task = new JustInTaskJob(this, justIn, taskDatabase, networkMonitor, handler);
			}
		}

		return task;
	}

	private Notification buildNotification() {
		NotificationWrapper helper = NotificationWrapperFactory.createFor(this);

		helper.setSmallIcon(R.drawable.stat_notify_checking);
		helper.setTicker(getString(R.string.checking_ticker));
		helper.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));
		helper.setContentTitle(getString(R.string.checking_notif_title));
		helper.setContentTextStart(getString(R.string.checking_notif_content));

		final Intent notifIntent = new Intent(this, LoadingListActivity.class);
		// Tapping the notification opens LoadingListActivity; FLAG_UPDATE_CURRENT with request
		// code 1 reuses an existing matching PendingIntent and replaces its extras.
		helper.setContentIntent(PendingIntent.getActivity(this, 1, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		return helper.build();
	}

	@Override
	public void onTaskStarted(Task task) {}

	@Override
	public void onTaskFailed(Task task, Throwable ex) {}

	@Override
	public void onTaskCompleted(Task task) {}
}
