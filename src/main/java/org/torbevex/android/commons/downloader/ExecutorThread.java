/*
 * Worker thread for TaskExecutor. It takes a task whose key is not in use, runs it and always
 * reports completion so the key is released. It repeats until interrupted.
 */
package org.torbevex.android.commons.downloader;

class ExecutorThread extends Thread {
  private volatile boolean stopRequested = false;
  final TaskExecutor executor;

  public ExecutorThread(TaskExecutor executor, String name) {
    super(name);
    this.executor = executor;
  }

  public @Override void interrupt() {
    // The flag still ends the loop if code inside a task clears the interrupt status.
    stopRequested = true;
    super.interrupt();
  }

  public @Override void run() {
    while (!isInterrupted() && !stopRequested) {
      LoadTask t = executor.takeTask();
      if (t != null) {
        try {
          t.run();
        } finally {
          executor.onTaskFinished(t);
        }
      }
    }
  }
}
