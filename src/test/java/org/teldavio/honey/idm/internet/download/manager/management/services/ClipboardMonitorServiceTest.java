/*
 * Follows clipboard monitoring from end to end. Turning the preference on starts the monitor, and
 * copied text with a link inside yields a notification. That notification's tap intent opens the
 * add dialog prefilled with the link. Turning the preference off sends a STOP intent that makes
 * the service stop itself. Unlike the engine tests, this one drives the single service by hand,
 * pulling its start intents off the shadow queue and feeding them to one ServiceController.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.support.v4.app.DialogFragment;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.AddLoadingActivity;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoaderDroidPreferencesActivity;
import org.teldavio.honey.idm.internet.download.manager.management.settings.ClipboardSettings;

@RunWith(RobolectricTestRunner.class)
public class ClipboardMonitorServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Drains the queue of started-service intents until one names MonitorClipboardService_.
     * Intents for any other service are thrown away, and an emptied queue fails the test.
     */
    private Intent nextServiceIntent() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (MonitorClipboardService_.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("clipboard monitor not started");
    }

    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Polls up to 1200 times with 50 ms sleeps, about a minute, then asserts once more so a
        // timeout fails on the condition's last value.
        for (int i = 0; i < 1200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    @Test
    public void copiedLinkIsOfferedAndTappingOpensTheAddDialogAndOffStopsTheService() throws Exception {
        // Stored and committed before the settings activity is built, so the screen is created
        // with this option already on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("basic_show_advanced", true).commit();
        ActivityController<LoaderDroidPreferencesActivity> settings =
                Robolectric.buildActivity(LoaderDroidPreferencesActivity.class).setup();
        CheckBoxPreference monitoring = (CheckBoxPreference) settings.get().findPreference("auto_start_clipboard_monitoring");

        // Checking the box is expected both to store the setting and to queue the monitor's start
        // intent, which nextServiceIntent picks up below.
        monitoring.setChecked(true);
        assertTrue(ClipboardSettings.isClipboardMonitoring(app));
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "get http://127.0.0.1:1/song.mp3 now"));
        // The same controller is reused for the STOP intent later, so both commands reach one
        // service instance; start ids 1 and 2 keep them apart.
        ServiceController<MonitorClipboardService_> service =
                Robolectric.buildService(MonitorClipboardService_.class, nextServiceIntent()).create().startCommand(0, 1);

        final ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        await(() -> notifications.getNotification(1000) != null);
        Notification offer = notifications.getNotification(1000);

        // The notification's content PendingIntent is unwrapped to the Intent it would send, and
        // launching that Intent stands in for the user's tap.
        Intent tap = shadowOf(offer.contentIntent).getSavedIntent();
        assertEquals(AddLoadingActivity.class.getName(), tap.getComponent().getClassName());
        ActivityController<AddLoadingActivity> add = Robolectric.buildActivity(AddLoadingActivity.class, tap).setup();
        // Idling the main looper lets the activity show its dialog fragment before the fragment is
        // looked up by tag.
        ShadowLooper.idleMainLooper();
        EditText url = (EditText) ((DialogFragment) add.get().getSupportFragmentManager().findFragmentByTag("add_loading"))
                .getDialog().findViewById(R.id.url_edit);
        // Only the link is kept from the copied text; the words around it are dropped.
        assertEquals("http://127.0.0.1:1/song.mp3", url.getText().toString());

        monitoring.setChecked(false);
        Intent stop = nextServiceIntent();
        assertEquals("STOP", stop.getAction());
        final MonitorClipboardService_ running = service.get();
        service.withIntent(stop).startCommand(0, 2);
        // The instance is captured before the STOP command. The stop may come after startCommand
        // returns, so it is polled for through the shadow.
        await(() -> shadowOf(running).isStoppedBySelf());
        assertFalse(ClipboardSettings.isClipboardMonitoring(app));
    }
}
