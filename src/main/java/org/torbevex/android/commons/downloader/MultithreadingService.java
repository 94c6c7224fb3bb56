/*
 * Runs each start intent as a RetryCommand on a FinalCheckCommand executor. When the executor goes
 * idle it sends FINAL_CHECK, which starts a ServiceStopper thread; that thread calls onFinish and
 * sends STOP_SELF, and the service stops only if still idle with no stopper. New commands
 * interrupt the stopper, and each command waits for it to end first.
 */
package org.torbevex.android.commons.downloader;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

public abstract class MultithreadingService extends Service {
	static final String STOP_SELF = "MultithreadingService.stopSelf";
	final static String FINAL_CHECK = "MultithreadingService.finalCheck";
	final static String ATTEMPT_NUMBER = "MultithreadingService.attemptNumber";
	final static String RETRIES_PATTERN = "MultithreadingService.retriesPattern";
	TaskExecutor scheduler;
	AlarmManager alarmManager;
	volatile Thread worker;

	private void handleCommand(Intent intent) {
		try {
			interruptWorker();
			scheduler.execute(new RetryCommand(this, intent, intent.getIntExtra(ATTEMPT_NUMBER, 1)));
		} catch (Exception e) {
			Log.w(MultithreadingService.class.getSimpleName(),
					"failed to load command", e);
		}
	}

	private void startWorker() {
		worker = new ServiceStopper(this);
		worker.start();
	}

	private void interruptWorker() {
		Thread worker = this.worker;
		if (worker != null) {
			worker.interrupt();
		}
	}

	/**
	 * Reads the volatile field once so the null check and join use the same thread even if it is
	 * cleared meanwhile.
	 */
	final void awaitWorker() throws InterruptedException {
		Thread worker = this.worker;
		if (worker != null) {
			worker.join();
		}
	}

	protected abstract int getParallelism();

	protected abstract void runCommand(Intent intent, int attemptNumber)
			throws ClassNotFoundException, IllegalAccessException,
			InstantiationException;

	protected abstract Object getCommandKey(Intent intent);

	protected abstract void onFinish();
	
	/**
	 * With pattern {1000, 5000}, attempts 1 and 2 have a retry and attempt 3 does not.
	 */
	protected boolean hasRetryFor(Intent intent, int attemptNumber) {
		boolean result = false;
		if (intent.hasExtra(MultithreadingService.RETRIES_PATTERN)) {
			long[] retries = intent.getLongArrayExtra(MultithreadingService.RETRIES_PATTERN);
			if (retries != null && retries.length >= attemptNumber) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new IllegalStateException("biding is not supported");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (scheduler != null) {
			scheduler.interruptWorkers();
			scheduler = null;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onStart(Intent startIntent, int startId) {
		// onStartCommand arrived in API 5, so on DONUT and below the call is forwarded here.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT) {
			onStartCommand(startIntent, 0, startId);
		}
		super.onStart(startIntent, startId);
	}

	@Override
	public int onStartCommand(Intent startIntent, int flags, int startId) {
		if (scheduler == null) {
			scheduler = new FinalCheckCommand(this, getParallelism());
		}
		// A null intent, as delivered when a sticky service is restarted, counts as a final check.
		if (startIntent == null || startIntent.hasExtra(FINAL_CHECK)) {
			if (scheduler.isIdle()) {
				startWorker();
				return START_STICKY;
			}
		} else if (startIntent.hasExtra(STOP_SELF)) {
			// Stops only if nothing was queued since and the stopper has cleared worker.
			if (scheduler.isIdle() && worker == null) {
				stopSelf(startId);
				return START_NOT_STICKY;
			}
		} else {
			handleCommand(startIntent);
		}
		return START_REDELIVER_INTENT;
	}

}
