/*
 * Dedicated thread that runs the executor's main loop until it returns.
 */
package org.torbevex.android.commons.task;

class MainLoopThread extends Thread {
	final ActiveTaskExecutor owner;

	MainLoopThread(ActiveTaskExecutor executor) {
		owner = executor;
	}

	@Override
	public void run() {
		owner.mainLoop();
	}
}
