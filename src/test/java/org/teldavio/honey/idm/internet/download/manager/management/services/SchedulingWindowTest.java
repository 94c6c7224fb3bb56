package org.teldavio.honey.idm.internet.download.manager.management.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;

@RunWith(RobolectricTestRunner.class)
public class SchedulingWindowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the row's time picker, as a tap does, and sets the hour. */
    private static void pickTime(LoaderDroidPreferencesActivity activity, String key, int hour) {
        Preference preference = activity.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Runs the intents sent to ManageItemService so far. */
    private void runManageItemService() {
        ManageItemService service = Robolectric.buildService(ManageItemService.class).create().get();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (ManageItemService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onHandleIntent(intent);
            }
        }
    }

    @Test
    public void outsideTheWindowNewDownloadsWaitAndAWakeUpIsSetForItsStart() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("basic_show_advanced", true).commit();
        LoaderDroidPreferencesActivity settings = Robolectric.buildActivity(LoaderDroidPreferencesActivity.class).setup().get();
        int start = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        pickTime(settings, "sheduling_start", start);
        pickTime(settings, "sheduling_end", (start + 1) % 24);
        ((CheckBoxPreference) settings.findPreference("sheduling_enabled")).setChecked(true);
        ShadowLooper.idleMainLooper();

        LoadDataAccess data = new LoadDataAccess(app);
        data.insertNew(Uri.parse("http://127.0.0.1:1/a.zip"), "a.zip", app.getFilesDir().getPath(), "application/zip",
                NetworkType.WIFI_AND_MOBILE, null, 0, null, false, null, null);
        ManageItemService.markPending(app, data.findByName("a.zip"));
        runManageItemService();

        assertTrue(data.findByName("a.zip").isScheduled());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Calendar wakeUp = Calendar.getInstance();
        if (wakeUp.get(Calendar.HOUR_OF_DAY) >= start) {
            wakeUp.add(Calendar.DAY_OF_MONTH, 1);
        }
        wakeUp.set(Calendar.HOUR_OF_DAY, start);
        wakeUp.set(Calendar.MINUTE, 0);
        wakeUp.set(Calendar.SECOND, 0);
        wakeUp.set(Calendar.MILLISECOND, 0);
        long wakeUpAt = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("action_reshedule".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                wakeUpAt = alarm.getTriggerAtMs();
            }
        }
        assertEquals(wakeUp.getTimeInMillis(), wakeUpAt);
    }
}
