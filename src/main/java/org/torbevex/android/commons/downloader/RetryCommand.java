/*
 * Runs one service command after any running stopper ends and, on any exception, sets an alarm
 * that restarts the service with the attempt number raised.
 */
package org.torbevex.android.commons.downloader;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicInteger;

final class RetryCommand implements LoadTask {
	private static final AtomicInteger REQUEST_CODES =
			new AtomicInteger((int) System.currentTimeMillis());

	final MultithreadingService service;
	private final Intent intent;
	private int attempt;

	RetryCommand(MultithreadingService service, Intent intent, int attempt) {
		this.service = service;
		this.intent = intent;
		this.attempt = attempt;
	}

	private PendingIntent createRetryIntent(int attempt) {
		Intent retryIntent = new Intent(service, service.getClass());
		// Copies the original intent's action, data and extras, then overrides the attempt number.
		retryIntent.fillIn(intent, 0);
		retryIntent.putExtra(MultithreadingService.ATTEMPT_NUMBER, attempt);
		// Each retry gets its own request code, so intents differing only in extras stay
		// separate PendingIntents.
		return PendingIntent.getService(
				service, REQUEST_CODES.getAndIncrement(), retryIntent,
				PendingIntent.FLAG_ONE_SHOT);
	}

	private void scheduleRetry() {
		if (intent.hasExtra(MultithreadingService.RETRIES_PATTERN)) {
			long[] retries = intent.getLongArrayExtra(MultithreadingService.RETRIES_PATTERN);
			if (retries != null && retries.length >= attempt) {
				// retries[attempt - 1] is the delay after a failed attempt: with {2000, 10000},
				// attempt 1 retries at now + 2000 as attempt 2, attempt 2 at now + 10000 as
				// attempt 3, and attempt 3 gets none.
				long retryTime = retries[attempt - 1];
				retryTime += System.currentTimeMillis();
				int attempt = this.attempt + 1;
				PendingIntent retryIntent = createRetryIntent(attempt);
				service.alarmManager.set(AlarmManager.RTC, retryTime, retryIntent);
			}
		}
	}

	@Override
	public void run() {
		try {
			service.awaitWorker();
			service.runCommand(intent, attempt);
		} catch (Exception e) {
			scheduleRetry();
		}
	}

	@Override
	public Object getKey() {
		return service.getCommandKey(intent);
	}

}
