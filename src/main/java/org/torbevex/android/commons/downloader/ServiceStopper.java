/*
 * Thread that calls the service's onFinish, clears worker, then sends STOP_SELF if the executor is
 * absent or idle; worker is cleared first so the stop check sees no stopper.
 */
package org.torbevex.android.commons.downloader;

import android.content.Intent;

class ServiceStopper extends Thread {
	final MultithreadingService service;
	
	ServiceStopper(MultithreadingService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.onFinish();
		service.worker = null;
		if (service.scheduler == null || service.scheduler.isIdle()) {
			Intent stopSelfIntent = new Intent(service, service.getClass());
			stopSelfIntent.putExtra(MultithreadingService.STOP_SELF, true);
			if (service.startService(stopSelfIntent) == null) {
				throw new IllegalStateException("Failed to start service using " + stopSelfIntent);
			}
		}
	}
}
