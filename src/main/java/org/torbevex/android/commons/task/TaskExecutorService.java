/*
 * Android service that is its own TaskController: each start command starts or resizes the
 * executor, and the service stops itself when the loop ends.
 */
package org.torbevex.android.commons.task;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public abstract class TaskExecutorService extends Service implements
		TaskController {
	private ActiveTaskExecutor executor;
	private volatile int startId;

	protected abstract int getPoolSize();

	@Override
	public IBinder onBind(Intent intent) {
		throw new IllegalStateException("bind is not supported");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		executor = new ActiveTaskExecutor(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		executor.cancelAll();
	}

	@Override
	@SuppressLint("NewApi")
	public void onStart(Intent intent, int startId) {
		// onStartCommand exists only from API 5, so older systems are routed to it here.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT) {
			onStartCommand(intent, 0, startId);
		}
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.startId = startId;
		executor.start(getPoolSize());
		// If the process is killed, the system restarts the service and redelivers the last
		// intent.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onLoopFinished() {
		// stopSelf(int) does nothing if a newer start id has since arrived.
		stopSelf(startId);
	}
}
