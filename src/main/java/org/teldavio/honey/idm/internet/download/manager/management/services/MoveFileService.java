/*
 * Runs file-move tasks for download items through a task pool sized by getPoolSize, while holding
 * a partial wake lock and a foreground notification. The TaskExecutorService base repeatedly calls
 * nextTask, which asks a MoveFileItemOperation for a stored item, starts monitoring it and wraps
 * it in a MoveFileTask. When a task completes or fails, monitoring stops and ManageItemService is
 * told whether the move finished or failed. onLoopStarted acquires the wake lock and the
 * foreground state that onPoolShutdown releases, and both use notification id 3.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivity;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadStatus;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.exceptions.PausedException;
import org.teldavio.honey.idm.internet.download.manager.management.move.MoveFileTask;
import org.teldavio.honey.idm.internet.download.manager.management.util.NotificationWrapper;
import org.teldavio.honey.idm.internet.download.manager.management.util.NotificationWrapperFactory;
import org.teldavio.honey.idm.internet.download.manager.management.util.ToastPoster;
import org.torbevex.android.commons.task.Task;
import org.torbevex.android.commons.task.TaskExecutorService;
import org.torbevex.android.commons.util.NotificationHelper;

public class MoveFileService extends TaskExecutorService {

    private HandlerThread fileThread;
    private Handler fileHandler;
    private ToastPoster toastPoster;

    private NotificationHelper foregroundHelper;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    /**
     * Builds the ongoing notification shown while moves run. Tapping it opens LoadingListActivity
     * through a pending intent with request code 1, which FLAG_UPDATE_CURRENT reuses and refreshes
     * rather than duplicates.
     */
    private Notification createNotification() {
        NotificationWrapper builder = NotificationWrapperFactory.createFor(this);
        builder.setSmallIcon(R.drawable.notif_move);
        builder.setTicker(getString(R.string.moving_notification_ticker));
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        builder.setContentTitle(getString(R.string.moving_notification_title));
        builder.setContentTextStart(getString(R.string.moving_notification_text));

        Intent intent = new Intent(this, LoadingListActivity.class);
        PendingIntent pi = PendingIntent
                .getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        return builder.build();
    }

    @Override
    protected int getPoolSize() {
        return Runtime.getRuntime().availableProcessors();
    }

    @Override
    public void onTaskStarted(Task task) {
    }

    @Override
    public void onTaskFailed(Task task, Throwable exc) {
        MoveFileTask mft = (MoveFileTask) task;
        mft.getCallback().stopMonitor();
        if (!(exc instanceof PausedException)) {
            ManageItemService.requestFailMove(this, mft.getInfo(), exc.getMessage());
        }
    }

    @Override
    public void onTaskCompleted(Task task) {
        MoveFileTask mft = (MoveFileTask) task;
        mft.getCallback().stopMonitor();
        ManageItemService.completeMoveIntent(this, mft.getInfo());
    }

    @Override
    public void onLoopStarted() {
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MoveFileService");
        wakeLock.acquire();
        foregroundHelper.startForeground(3, createNotification());

    }

    @Override
    public Task nextTask() {
        MoveFileItemOperation operation = new MoveFileItemOperation(this, fileHandler);
        DownloadItem item = operation.getStoredItem();
        Task res = null;
        if (item != null) {
            if (operation.startMonitor(item, null)) {
                res = new MoveFileTask(this, item, operation, toastPoster);
            } else {
                operation.stopMonitor();
            }
        }
        return res;
    }

    @Override
    public void onPoolShutdown() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        foregroundHelper.stopForeground(3);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        foregroundHelper = new NotificationHelper(this);
        // separate thread for file operations
        fileThread = new HandlerThread("FileOperationsHandler");
        fileThread.start();
        fileHandler = new Handler(fileThread.getLooper());
        toastPoster = new ToastPoster(this);
        powerManager = ((PowerManager) getSystemService(POWER_SERVICE));

        // reset items still MOVING back to PENDING
        new LoadDataAccess(this).replaceStatus(DownloadStatus.MOVING, DownloadStatus.PENDING);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fileThread != null) {
            fileThread.getLooper().quit();
        }
    }

}
