/*
 * Checks that, with a scheduling window set to begin two hours from now, a newly added download is
 * held in the SHEDULED state and an alarm for action_reshedule is set at the window's start. The
 * settings screen is driven first, through its own time pickers and checkbox. EngineHarness then
 * runs the download. Last, the shadow AlarmManager is searched for the wake-up. The window is
 * stored before the download is added, so the engine meets a time that lies outside it.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoaderDroidPreferencesActivity;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;

@RunWith(RobolectricTestRunner.class)
public class SchedulingWindowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the row's time picker, as a tap does, and sets the hour. */
    private static void pickTime(LoaderDroidPreferencesActivity activity, String key, int hour) {
        // The click listener is called directly with the preference, which is the same call a tap
        // on the row reaches, so no view has to be laid out.
        Preference preference = activity.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        // The picker is found as the most recently shown dialog, so each call must open exactly
        // one dialog before reading it.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, 0);
        // The positive button fires the dialog's time-set callback; updateTime alone only changes
        // the dialog's fields.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void outsideTheWindowNewDownloadsWaitAndAWakeUpIsSetForItsStart() throws Exception {
        // Committed before the activity is built, so the screen has advanced settings on from its
        // first setup.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("basic_show_advanced", true).commit();
        LoaderDroidPreferencesActivity settings = Robolectric.buildActivity(LoaderDroidPreferencesActivity.class).setup().get();
        // A one-hour window starting two hours ahead, so the current time is outside it. At 22:xx
        // start is 0 and end is 1; at 10:xx start is 12 and end is 13.
        int start = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        pickTime(settings, "sheduling_start", start);
        pickTime(settings, "sheduling_end", (start + 1) % 24);
        ((CheckBoxPreference) settings.findPreference("sheduling_enabled")).setChecked(true);
        // Runs work the checkbox change posted to the main thread before the engine is created.
        ShadowLooper.idleMainLooper();

        // Closing in the finally block shuts the harness down even when pumpUntil fails.
        EngineHarness engine = new EngineHarness();
        try {
            engine.add(engine.startHttp() + "/file.bin", "a.bin", app.getFilesDir(), NetworkType.WIFI_AND_MOBILE);
            // Waits until the engine reports SHEDULED for a.bin rather than running it.
            engine.pumpUntil("a.bin waits", () -> engine.status("a.bin", "SHEDULED"));
        } finally {
            engine.close();
        }

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Calendar wakeUp = Calendar.getInstance();
        // Finds the next occurrence of the start hour. At 22:xx with start 0 the hour has passed,
        // so the day moves on; at 10:xx with start 12 it stays today.
        if (wakeUp.get(Calendar.HOUR_OF_DAY) >= start) {
            wakeUp.add(Calendar.DAY_OF_MONTH, 1);
        }
        wakeUp.set(Calendar.HOUR_OF_DAY, start);
        wakeUp.set(Calendar.MINUTE, 0);
        wakeUp.set(Calendar.SECOND, 0);
        wakeUp.set(Calendar.MILLISECOND, 0);
        // Stays 0 when no action_reshedule alarm exists, so the assertion then fails; if several
        // alarms match, the last one in the list wins.
        long wakeUpAt = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("action_reshedule".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                wakeUpAt = alarm.getTriggerAtMs();
            }
        }
        // Exact to the millisecond: the wake-up must fall on the whole start hour.
        assertEquals(wakeUp.getTimeInMillis(), wakeUpAt);
    }
}
