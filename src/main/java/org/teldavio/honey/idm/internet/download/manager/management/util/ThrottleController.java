/*
 * Counts requests in one-second windows that line up with wall-clock seconds. A caller that would
 * exceed the limit sleeps until the window ends and then tries again. The limit and an on/off flag
 * come from download preferences and are reloaded whenever either observed URI changes, until
 * unregister is called.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.content.Context;
import android.database.ContentObserver;

import org.teldavio.honey.idm.internet.download.manager.management.settings.DownloadPrefs;

/***
 * Limits the number of requests per second. It uses synchronization and may
 * sleep, so it is recommended to run it not in UI thread.
 * 
 */
public class ThrottleController {

	private volatile int maxRequests = 100;
	private volatile int requestCount = 0;
	private volatile long windowEnd = 0l;
	private ContentObserver observer;
	private Context context;
	private volatile boolean enabled = false;

	public ThrottleController(Context context) {
		this.context = context;
		// Settings are loaded before the observer registers, so the fields are valid from
		// construction on.
		observer = new SettingsObserver(this, null);
		loadSettings();
		context
				.getContentResolver()
				.registerContentObserver(
						DownloadPrefs.limitSpeedEnabledUri, false, observer);
		context.getContentResolver().registerContentObserver(
				DownloadPrefs.speedLimitUri, false, observer);
	}

	final void loadSettings() {
		enabled = DownloadPrefs.isLimitSpeedEnabled(context);
		maxRequests = DownloadPrefs.getSpeedLimit(context);
	}

	public void unregister() {
		context.getContentResolver().unregisterContentObserver(observer);
	}

	public void throttle(int counter) {
		// Returns at once when limiting is off, or after more than 150 retries without counting
		// the request.
		if (!enabled || counter > 150)
			return;
		long now = System.currentTimeMillis();
		advanceWindow(now);

		boolean needLock = false;
		long delay = 0;
		int currentValue = requestCount;
		if (currentValue + 1 > maxRequests) {
			synchronized (this) {
				// Checked again under the lock against the current count, so a reset by another
				// thread is seen before deciding to wait.
				needLock = requestCount + 1 > maxRequests;
				if (needLock) {
					delay = windowEnd - System.currentTimeMillis();
				}
			}
		}

		if (needLock) {
			if (delay > 0) {
				sleepMillis(delay);
			}
			// After waking, the whole check repeats, including a possible window reset, with a
			// larger retry count.
			throttle(++counter);
		} else {
			++requestCount;
		}
	}

	private void sleepMillis(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ie) {
			// Restores the interrupt flag; the caller still retries instead of stopping.
			Thread.currentThread().interrupt();
		}
	}

	private void advanceWindow(long now) {
		// Checked again inside the lock so only one thread resets the counter for a given window.
		if (windowEnd <= now) {
			synchronized (this) {
				if (windowEnd <= now) {
					requestCount = 0;
					// Rounds up to the next whole second: now=12345 gives a window end of 13000.
					windowEnd = (now / 1000 + 1) * 1000;
				}
			}
		}
	}
}
