/*
 * Executor that, on going idle, sends its service a FINAL_CHECK start intent so the service can
 * begin stopping; if that start fails it throws IllegalStateException.
 */
package org.torbevex.android.commons.downloader;

import android.content.Intent;

final class FinalCheckCommand extends TaskExecutor {
	final MultithreadingService service;

	FinalCheckCommand(MultithreadingService service, int workers) {
		super(workers);
		this.service = service;
	}

	@Override
	protected void onIdle() {
		Intent checkIntent = new Intent(service, service.getClass());
		checkIntent.putExtra(MultithreadingService.FINAL_CHECK, true);
		if (service.startService(checkIntent) == null) {
			throw new IllegalStateException("Failed to start service using " + checkIntent);
		}
	}
}
