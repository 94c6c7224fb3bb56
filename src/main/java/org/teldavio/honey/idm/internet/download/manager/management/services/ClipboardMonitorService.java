/*
 * Watches the clipboard for new text on a background MonitorThread and posts a notification for
 * each new link that LoadDataAccess does not already hold. Starting and stopping both go through
 * onStartCommand: any action other than STOP creates the single thread, and STOP clears the
 * auto-start setting and interrupts that thread. The loop polls every 5 seconds while the screen
 * is on and monitoring is not paused. Otherwise it waits without timeout on the service object
 * until ScreenOnReceiver or a PAUSE or RESUME request calls notifyAll. The paused flag and that
 * monitor are shared across these threads, and the last text seen is persisted so a restart does
 * not report it again.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.ClipboardManager;
import android.widget.Toast;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.AddLoadingActivity;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.settings.ClipboardSettings;
import org.teldavio.honey.idm.internet.download.manager.management.util.NotificationWrapper;
import org.teldavio.honey.idm.internet.download.manager.management.util.NotificationWrapperFactory;
import org.teldavio.honey.idm.internet.download.manager.management.util.UrlExtractor;
import org.torbevex.android.commons.util.NotificationHelper;

public class ClipboardMonitorService extends Service {
	/**
	 * Set by onStartCommand; while it is non-null no second monitor thread is created, and STOP
	 * interrupts it.
	 */
	private Thread runThread;
	private NotificationHelper notifier;
	/**
	 * Last clipboard text seen, restored from preferences when monitorLoop begins and compared on
	 * every poll.
	 */
	private CharSequence prevText;

	private UrlExtractor helper = new UrlExtractor();
	private BroadcastReceiver screenReceiver;

	/**
	 * Counts link notifications; each one is posted under notificationId + 1000, so the first uses
	 * 1000 and the next 1001, apart from foreground id 10.
	 */
	private int notificationId;
	static final String TAG = "MonitorClipboardService";

	private static final String KEY_PREV_TEXT = "prevText";

	LoadDataAccess clipboardMonitorService;

	PowerManager powerManagerServiceInstance;

	ClipboardManager clipboardManagerServiceInstance;

	NotificationManager notificationManagerServiceInstance;

	/**
	 * Read and written only while holding this service's monitor, the same one monitorLoop waits
	 * on.
	 */
	boolean paused = false;

	public static void start(Context context) {
		// Below ECLAIR_0_1 the service is never started and the user only sees a toast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_0_1) {
			context.startService(new Intent(context,
					MonitorClipboardService_.class));
		} else {
			Toast.makeText(context, R.string.not_available_for_your_android,
					Toast.LENGTH_LONG).show();
		}
	}

	public static void stop(Context context) {
		Intent stopIntent = new Intent(context, MonitorClipboardService_.class);
		// STOP is sent through startService, not stopService, so onStartCommand can clear the
		// setting and interrupt the thread, which then stops the service itself.
		stopIntent.setAction("STOP");
		context.startService(stopIntent);
	}

	public void cancelNotification() {
		// Id 10 is the one showMonitorNotification passes to startForeground.
		notifier.stopForeground(10);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started; binding is not supported.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notifier = new NotificationHelper(this);

		// Screen-on broadcasts wake the loop from its untimed wait; onDestroy undoes this
		// registration.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenReceiver = new ScreenOnReceiver(this);
		registerReceiver(screenReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenReceiver);
		runThread = null;
	}

	private void notifyLinkDetected(CharSequence text) {
		AppLog.logInfo(TAG, "detecting link in ", text);
		// findUrl returns null when the text holds no link, and then nothing is posted.
		String link = helper.findUrl(text);
		if (link != null) {
			AppLog.logInfo(TAG, "got link, notifying user with ", link);

			NotificationWrapper notif = NotificationWrapperFactory
					.createFor(this);
			notif.setLargeIcon(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher));
			notif.setTicker(getString(R.string.link_detected));
			notif.setContentTitle(getString(R.string.link_detected));
			notif.setContentTextStart(link);
			notif.setSmallIcon(R.drawable.notif_download_question);
			notif.setAutoCancel(true);

			Intent main = new Intent(this, AddLoadingActivity.class);
			main.setAction(Intent.ACTION_SEND);
			// The whole clipboard text is sent, not only the extracted link.
			main.putExtra(Intent.EXTRA_TEXT, text);
			main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// The request code matches this notification's id, so each link notification keeps
			// its own PendingIntent and each tap carries the extras of its own link.
			PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId + 1000,
					main, PendingIntent.FLAG_UPDATE_CURRENT);
			notif.setContentIntent(contentIntent);

			// The post-increment posts under the same id used as the request code above and then
			// advances: with notificationId 0 both are 1000, and the field becomes 1.
			notificationManagerServiceInstance.notify(notificationId++ + 1000,
					notif.build());
		}
	}

	private boolean sameText(CharSequence c1, CharSequence c2) {
		// Null-safe: two nulls count as the same, while null compared with any text does not.
		return c1 == null ? c2 == null : c1.equals(c2);
	}

	@TargetApi(7)
	void monitorLoop() {
		// This file keeps the last text across service restarts, so text reported before a restart
		// is not reported again.
		SharedPreferences prefs = getSharedPreferences("monitor_clipboard_service", Context.MODE_PRIVATE);

		prevText = prefs.getString(KEY_PREV_TEXT, null);

		// Thread.interrupted also clears the flag; an interrupt that arrives during wait ends the
		// loop through the catch below instead.
		while (!Thread.interrupted()) {
			CharSequence text = ClipboardMonitorService.this.clipboardManagerServiceInstance
					.getText();
			AppLog.logInfo(TAG, "got text in clipboard: ", text);
			if (!sameText(prevText, text)) {
				prevText = text;
				// Saved synchronously before the lookup, so the text counts as seen whether or not
				// a notification follows.
				prefs.edit()
						.putString(KEY_PREV_TEXT,
								text == null ? null : text.toString()).commit();
				// The whole text, not the extracted link, is looked up, and a stored record for it
				// suppresses the notification.
				if (text != null && this.clipboardMonitorService.findByUrl(text.toString()) == null) {
					notifyLinkDetected(text);
				}
			}
			try {
				// wait requires this monitor; onStartCommand and ScreenOnReceiver call notifyAll
				// on the same object.
				synchronized (this) {
					if (powerManagerServiceInstance.isScreenOn() && !paused) {
						AppLog.logInfo(TAG, "short sleep...");
						// A timed poll of 5000 ms. A PAUSE notifyAll cuts it short, so the next
						// pass takes the paused branch at once.
						this.wait(5000);
						AppLog.logInfo(TAG, "wake up...");
					} else {
						// The paused notification is also shown when the screen is merely off.
						showMonitorNotification(true);
						AppLog.logInfo(TAG,
								"screen off or paused, so sleeping until display goes on");
						// Waits without timeout. Screen-on wakes it only when not paused, PAUSE or
						// RESUME always wakes it, and the loop then checks the clipboard and the
						// state again.
						this.wait();
						AppLog.logInfo(TAG, "awaken");
						// Runs after every wake, even when paused is still true; in that case the
						// next pass shows the paused state again.
						showMonitorNotification(false);
					}
				}
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	/**
	 * Rebuilds the foreground notification with id 10. The parameter shadows the field and picks
	 * the content text and whether PAUSE or RESUME is offered.
	 */
	public void showMonitorNotification(boolean paused) {
		NotificationWrapper notif = NotificationWrapperFactory.createFor(this);
		notif.setLargeIcon(BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher));
		notif.setTicker(getString(R.string.monitoring_clipboard));
		notif.setContentTitle(getString(R.string.monitoring_clipboard));
		if (paused) {
			notif.setContentTextStart(getString(R.string.status_paused));
		} else {
			notif.setContentTextStart(getString(R.string.status_just_in));
		}
		notif.setSmallIcon(R.drawable.notif_scan_clipboard);
		notif.setAutoCancel(false);
		// Action buttons are added only when the wrapper reports canShowActions.
		if (notif.canShowActions()) {
			Intent stopIntent = new Intent(this, MonitorClipboardService_.class);
			stopIntent.setAction("STOP");
			// Request code 0 is used for stop and 1 for pause or resume. The actions differ, so
			// each PendingIntent is distinct, and FLAG_ONE_SHOT lets it fire once.
			PendingIntent stopIntent2 = PendingIntent.getService(this, 0,
					stopIntent, PendingIntent.FLAG_ONE_SHOT);
			notif.addAction(R.drawable.ic_fastaction_delete_light,
					getString(R.string.button_cancel), stopIntent2);
			if (paused) {
				Intent resumeIntent = new Intent(this,
						MonitorClipboardService_.class);
				resumeIntent.setAction("RESUME");
				PendingIntent resumeIntent2 = PendingIntent.getService(this, 1,
						resumeIntent, PendingIntent.FLAG_ONE_SHOT);
				notif.addAction(R.drawable.ic_fastaction_resume_light,
						getString(R.string.menu_resume), resumeIntent2);
			} else {
				Intent stopIntent3 = new Intent(this,
						MonitorClipboardService_.class);
				stopIntent3.setAction("PAUSE");
				PendingIntent stopIntent4 = PendingIntent.getService(this, 1,
						stopIntent3, PendingIntent.FLAG_ONE_SHOT);
				notif.addAction(R.drawable.ic_fastaction_pause_light,
						getString(R.string.menu_pause), stopIntent4);
			}
		}

		Intent settingsIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("loaderdroid://settings/auto_start_clipboard_monitoring"));
		// This activity PendingIntent is separate from the service ones that share request code 1,
		// and it opens the settings URI above.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 1,
				settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notif.setContentIntent(contentIntent);

		// Reusing id 10 replaces the previous monitor notification on each call.
		notifier.startForeground(10, notif.build());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent comes from a sticky restart and is handled as a plain start.
		String action = intent == null ? null : intent.getAction();
		if ("STOP".equals(action)) {
			// Clearing the setting keeps monitoring off after the service ends, and
			// START_NOT_STICKY keeps the system from recreating the service.
			ClipboardSettings.setClipboardMonitoring(this, false);
			if (runThread != null) {
				runThread.interrupt();
			}
			return Service.START_NOT_STICKY;
		}
		if ("PAUSE".equals(action)) {
			AppLog.logInfo(TAG, "asked to pause");
			// notifyAll wakes a sleeping loop so it sees the new flag at once.
			synchronized (this) {
				paused = true;
				notifyAll();
			}
		} else if ("RESUME".equals(action)) {
			AppLog.logInfo(TAG, "asked to resume");
			synchronized (this) {
				paused = false;
				notifyAll();
			}
		}

		// Reached for every action except STOP, so a PAUSE sent to a fresh service also starts the
		// thread, already paused.
		if (runThread == null) {
			runThread = new MonitorThread(this, TAG);
			runThread.start();
		}
		return Service.START_STICKY;
	}

	@Override
	@SuppressLint("NewApi")
	public void onStart(Intent intent, int startId) {
		// Up to DONUT the platform calls only onStart. Later versions call onStartCommand
		// themselves, so forwarding there would run it twice.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT) {
			onStartCommand(intent, 0, startId);
		}
		super.onStart(intent, startId);
	}
}
