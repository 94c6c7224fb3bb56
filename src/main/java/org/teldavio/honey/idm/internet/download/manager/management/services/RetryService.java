/*
 * Moves download items whose retry wait has ended back to pending, then schedules itself to run
 * again. Each intent it handles, whether from its own alarm or another caller, runs three steps in
 * order on the IntentService worker thread. First it cancels the pending alarm, then it passes
 * each row from selectExpiredRetries to ManageItemService.markPending, and finally it sets one
 * alarm for the item that selectNextRetry returns. The database and the alarm manager are created
 * in onCreate and cleared in onDestroy.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;

public class RetryService extends IntentService {

    private LoadDataAccess database;
    private AlarmManager alarmManager;

    public RetryService() {
        super("RetryService");
    }

    /**
     * When selectNextRetry finds nothing, no alarm is left set, so the service stays idle until
     * something starts it again.
     */
    private void registerNextUpdate() {
        AppLog.logInfo("RetryService", "registerNextUpdate");
        DownloadItem next = database.selectNextRetry();
        if (next == null) {
            AppLog.logInfo("RetryService", "no retry items left, not registering");
        } else {
            AppLog.logInfo("RetryService", "registering alarm to ", next.retryEndTime);
            // next.retryEndTime is read as an absolute wall-clock time. An RTC alarm does not wake a
            // sleeping device.
            alarmManager.set(AlarmManager.RTC, next.retryEndTime, createAlarmIntent());
        }

    }

    private void updateExpiredRetries() {
        AppLog.logInfo("RetryService", "updateExpiredRetries");
        // A null cursor is skipped; otherwise the cursor is closed in finally, even if marking an
        // item throws.
        Cursor res = database.selectExpiredRetries();
        if (res != null) {
            try {
                for (boolean next = res.moveToFirst(); next; next = res.moveToNext()) {
                    DownloadItem di = LoadDataAccess.fromCursor(res);
                    AppLog.logInfo("RetryService", "RETRY ", di, " expired, changing to PENDING");
                    ManageItemService.markPending(this, di);
                }
            } finally {
                res.close();
            }
        }
    }

    /**
     * Cancelling works because createAlarmIntent rebuilds an equal PendingIntent, for the same
     * service with request code 1, which AlarmManager matches to the one set earlier.
     */
    private void cancelPreviousAlarm() {
        AppLog.logInfo("RetryService", "cancelPreviousAlarm");
        alarmManager.cancel(createAlarmIntent());
    }

    private PendingIntent createAlarmIntent() {
        Intent intent = new Intent(this, RetryService.class);
        PendingIntent pending = PendingIntent
                .getService(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pending;
    }

    @Override
    public void onCreate() {
        AppLog.logInfo("RetryService", "onCreate");
        super.onCreate();
        database = new LoadDataAccess(this);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public void onDestroy() {
        AppLog.logInfo("RetryService", "onDestroy");
        super.onDestroy();
        this.database = null;
        this.alarmManager = null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Cancels first, so that after registerNextUpdate at most the one fresh alarm remains.
        AppLog.logInfo("RetryService", "handleIntent");
        cancelPreviousAlarm();
        updateExpiredRetries();
        registerNextUpdate();
    }

}
