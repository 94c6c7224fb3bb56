/*
 * Logs any uncaught throwable under the tag "LoaderDroid" at error level. It then passes the same
 * thread and throwable to the handler that was installed before this one.
 */
package org.teldavio.honey.idm.internet.download.manager.management;

class CrashReportHandler implements Thread.UncaughtExceptionHandler {
    final LoaderDroid app;

    final Thread.UncaughtExceptionHandler previousHandler;

    CrashReportHandler(LoaderDroid app, Thread.UncaughtExceptionHandler previousHandler) {
        this.app = app;
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        AppLog.logError("LoaderDroid", "Fatal error", ex);
        // previousHandler must be non-null, or this call throws a NullPointerException from inside
        // the handler.
        previousHandler.uncaughtException(thread, ex);
    }
}
