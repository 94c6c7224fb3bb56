/*
 * Runs downloads as a started service that feeds an ActiveTaskExecutor: the executor calls
 * nextTask, and the service answers with part-loading tasks. BetterDownloaderHandler chooses each
 * item, which is wrapped in an ItemLoadingTask and split into parts held in a shared concurrent
 * queue. Failed parts that will retry go back into that queue. A DownloadQueueLimiter decides
 * which parts may start and is told when each one starts and ends. The loop callbacks hold a Wi-Fi
 * lock while work runs, and the service stops itself when the executor reports that its loop has
 * finished.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Build;
import android.os.IBinder;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadStatus;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.loading.BasePartLoadingTask;
import org.teldavio.honey.idm.internet.download.manager.management.loading.ItemLoadingTask;
import org.teldavio.honey.idm.internet.download.manager.management.loading.LoadingSpeedCalibration;
import org.teldavio.honey.idm.internet.download.manager.management.loading.PartUpdateListener;
import org.teldavio.honey.idm.internet.download.manager.management.util.DownloadQueueLimiter;
import org.teldavio.honey.idm.internet.download.manager.management.util.ItemSyncManager;
import org.teldavio.honey.idm.internet.download.manager.management.util.NetworkStateMonitor;
import org.teldavio.honey.idm.internet.download.manager.management.util.NotificationUpdater;
import org.teldavio.honey.idm.internet.download.manager.management.util.ThrottleController;
import org.teldavio.honey.idm.internet.download.manager.management.receivers.NetworkStateReceiver;
import org.teldavio.honey.idm.internet.download.manager.management.settings.DownloadPrefs;
import org.torbevex.android.commons.task.ActiveTaskExecutor;
import org.torbevex.android.commons.task.Task;
import org.torbevex.android.commons.task.TaskController;

public class BetterDownloaderService extends Service implements TaskController {
	/**
	 * Parts waiting to run, shared between nextTask and the failure callback that requeues
	 * retries; the concurrent queue keeps offers and polls from different threads consistent.
	 */
	private ConcurrentLinkedQueue mPendingTasks;
	private ActiveTaskExecutor taskRunner;
	private NotificationUpdater notificationUpdater;
	private DownloadQueueLimiter taskLimiter;
	private LoadDataAccess taskDatabase;
	private ThrottleController throttleController;
	private NetworkStateMonitor networkMonitor;
	private WifiManager wifiManager;

	private LoadingSpeedCalibration speedCalibration;

	/**
	 * The latest start id, written in onStartCommand and read in onLoopFinished; volatile makes
	 * the newest write visible to whichever thread reads it.
	 */
	private volatile int startId;

	@Override
	public IBinder onBind(Intent j) {
		return null;
	}

	private WifiLock wifiLock;

	@Override
	public void onCreate() {
		AppLog.logInfo("BetterDownloaderService", "onCreate");
		super.onCreate();

		networkMonitor = new NetworkStateMonitor(this, true);
		wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);

		taskDatabase = new LoadDataAccess(this);
		mPendingTasks = new ConcurrentLinkedQueue();

		// Items still marked IN_PROGRESS are set back to PENDING before the executor is created,
		// so nothing is recorded as in progress before this service's workers start.
		taskDatabase.replaceStatus(DownloadStatus.IN_PROGRESS, DownloadStatus.PENDING);

		taskRunner = new ActiveTaskExecutor(this);

		notificationUpdater = new NotificationUpdater(this);
		throttleController = new ThrottleController(this);
		taskLimiter = new DownloadQueueLimiter(this, taskRunner);

		// Sets the downloader wake flag, which enables the connectivity receiver; onDestroy clears
		// the flag only when no pending items remain.
		NetworkStateReceiver.notifyDownloader(this, true);
	}

	private void acquireWifiLock() {
		// The lock is created lazily, once for each acquire and release cycle, because
		// releaseWifiLock drops the reference after releasing it.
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
		AppLog.logInfo("BetterDownloaderService", "onDestroy begin");
		super.onDestroy();

		// Workers are cancelled before the monitor and the notification, throttle and limiter
		// helpers they use are released.
		taskRunner.cancelAll();

		networkMonitor.release();
		// While pending items remain in the database, the connectivity receiver stays enabled, so
		// a later network change can start this service again.
		if (taskDatabase.getPendingCount() == 0) {
			AppLog.logInfo("BetterDownloaderService", "there is no pending tasks left, disabling network state receiver");
			NetworkStateReceiver.notifyDownloader(this, false);
		}

		notificationUpdater.postCleanup();
		throttleController.unregister();
		taskLimiter.unregister();

		AppLog.logInfo("BetterDownloaderService", "onDestroy end");
	}

	@SuppressLint("NewApi")
	@Override
	public void onStart(Intent intent, int startId) {
		// Platforms up to API 4 never call onStartCommand, so the start is forwarded by hand;
		// later versions call onStartCommand themselves and skip this branch.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT) {
			onStartCommand(intent, 0, startId);
		}
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Keeping the latest start id means stopSelf in onLoopFinished stops the service only if no newer
		// start has arrived.
		this.startId = startId;

		AppLog.logInfo("BetterDownloaderService", "onStartComment with intent: ", intent);

		int threadCount = DownloadPrefs.getNumberOfThreads(this);
		taskRunner.start(threadCount);

		// Asks the system to recreate the service and redeliver the last intent if the process is
		// killed while the service is started.
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public void onLoopFinished() {
		AppLog.logInfo("BetterDownloaderService", "onStop");
		stopSelf(startId);
	}

	// EXTERNAL FUNCTIONS

	@Override
	public void onPoolShutdown() {
		AppLog.logInfo("BetterDownloaderService", "deinitialize");
		releaseWifiLock();
		if (speedCalibration != null) {
			// Calibration exists only once nextTask has prepared an item, so a loop that loaded
			// nothing has nothing to save.
			speedCalibration.save();
		}
	}

	@Override
	public void onLoopStarted() {
		AppLog.logInfo("BetterDownloaderService", "onStart");
		acquireWifiLock();
		notificationUpdater.registerObserver(this);
	}

	// Called by active task executor to get a task to execute.
	@Override
	public Task nextTask() {
		AppLog.logInfo("BetterDownloaderService", "getNextTask");

		// First look into pending list, don't matter what would be policies
		if (mPendingTasks == null) {
			AppLog.logInfo("BetterDownloaderService", "mPendingTasks is already null");
			return null;
		}

		// A refused head of the queue is not skipped: the call returns null even when later parts
		// could have run.
		if (!mPendingTasks.isEmpty()) {
			BasePartLoadingTask checkTask = (BasePartLoadingTask) mPendingTasks.peek();
			if (taskLimiter.tryAcquire(checkTask)) {
				AppLog.logInfo("BetterDownloaderService", "getNextTask returning from pending tasks");
				return (Task) mPendingTasks.poll();
			} else {
				AppLog.logInfo("BetterDownloaderService", "Next task is not allowed due to limits in settings");
				return null;
			}
		}

		// Selecting a new item needs a connection allowed under the ROAMING policy and spare
		// capacity in the limiter.
		if (!networkMonitor.checkPolicy(NetworkType.ROAMING)) {
			AppLog.logInfo("BetterDownloaderService", "There is no active connections, so returning null");
			return null;
		}

		if (!taskLimiter.hasCapacity()) {
			AppLog.logInfo("BetterDownloaderService", "next task loading is not allowed due to settings");
			return null;
		}

		// A new sync handler is built for each selection and passed into the loading task; if the
		// monitor fails to start, it is stopped here instead.
		final ItemSyncManager syncManager = new BetterDownloaderHandler(this, notificationUpdater.getHandler());
		final DownloadItem item = syncManager.findItem(networkMonitor, false);
		AppLog.logInfo("BetterDownloaderService", "selectOnePending returned ", item);

		if (item == null) {
			return null;
		}

		final PartUpdateListener monitor = new PartUpdateListener();
		if (syncManager.startMonitor(item, monitor)) {
			AppLog.logInfo("BetterDownloaderService", "prepared for loading");
			notificationUpdater.postDownloadAdded(item);

			if (speedCalibration == null) {
				speedCalibration = new LoadingSpeedCalibration(this);
			}

			final ItemLoadingTask loadingTask = new ItemLoadingTask(item, syncManager, networkMonitor, this, notificationUpdater, throttleController, speedCalibration);
			// The monitor is attached only once the task exists, because it takes the task, the
			// executor and the shared queue. For an item that accepts ranges with connectionCount
			// 4, four parts starting at index 0 are then queued; without range support one part is
			// queued.
			monitor.attach(loadingTask, taskRunner, mPendingTasks);

			// Split into parts only when the item accepts ranges
			loadingTask.addParts(mPendingTasks, item.getAcceptsRange() ? item.connectionCount : 1, 0);

			AppLog.logInfo("BetterDownloaderService", "added pending tasks: ", mPendingTasks);
		} else {
			AppLog.logInfo("BetterDownloaderService", "Looks like we failed to transmit item to pending ", item);
			syncManager.stopMonitor();
		}

		// The recursive call returns a part just queued, through the pending branch, or tries
		// selection again after a failed start; it returns null once nothing is pending or
		// selectable.
		return nextTask();
	}

	@Override
	public void onTaskStarted(Task mt) {
		// Every started part is registered with the limiter, and both the failure and completion
		// callbacks remove it again.
		taskLimiter.addTask((BasePartLoadingTask) mt);
		AppLog.logInfo("BetterDownloaderService", "task started");
	}

	@Override
	public void onTaskFailed(Task mt, Throwable ex) {
		AppLog.logInfo("BetterDownloaderService", "task failed", ex);

		BasePartLoadingTask task = (BasePartLoadingTask) mt;
		// A part that will retry is reset and requeued. Otherwise a notification is posted when
		// the item's updateState reports a final state.
		boolean willRetry = task.handleFailure(ex);

		// A retried part is reset and requeued; nextTask hands it out again once the limiter
		// allows it.
		if (willRetry) {
			AppLog.logInfo("BetterDownloaderService", "relaunching failed part, it will sleep then");
			task.reset();
			mPendingTasks.offer(task);
		} else {
			ItemLoadingTask item = task.getItem();
			if (item.updateState()) {
				notificationUpdater.postDownloadRemoved(item.getItem());
			}
		}

		taskLimiter.removeTask((BasePartLoadingTask) mt);
	}

	@Override
	public void onTaskCompleted(Task mt) {
		taskLimiter.removeTask((BasePartLoadingTask) mt);

		AppLog.logInfo("BetterDownloaderService", "task completed");
		BasePartLoadingTask task = (BasePartLoadingTask) mt;
		// The part is marked finished before updateState re-evaluates the item.
		task.markFinished();

		ItemLoadingTask item = task.getItem();
		// When updateState returns true, the removal notification is posted for the whole item.
		if (item.updateState()) {
			notificationUpdater.postDownloadRemoved(item.getItem());
		}
	}
}
