/*
 * Covers what happens around loading. A completed file is moved through MoveFileService. Four
 * limits can hold a load back: the time window, a Wi-Fi-only policy on mobile data, the speed
 * limit and the simultaneous-file limit. Settings are written through SettingsAccess and
 * SchedulingSettings before or between adds. Every wait goes through the harness pump, so the
 * services the engine starts actually run.
 */
package org.teldavio.honey.idm.internet.download.manager.management.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.settings.SchedulingSettings;
import org.teldavio.honey.idm.internet.download.manager.management.settings.SettingsAccess;
import org.torbevex.android.commons.util.TimeOfDay;

/** Moving a completed file, and the limits that hold a download back. */
@RunWith(RobolectricTestRunner.class)
public class MoveAndLimitsTest {
    @Rule
    public final EngineHarness h = new EngineHarness();

    @Test
    public void moveFileServiceMovesACompletedFile() throws Exception {
        h.add(h.base + "/file.bin", "file.bin", h.dir, NetworkType.WIFI_AND_MOBILE);
        h.pumpUntil("completed", () -> h.status("file.bin", "COMPLETED"));
        File other = h.newFolder("other");
        // Unlike the other ManageItemService calls, this one takes the item itself, not its id.
        ManageItemService.move(h.app, h.item("file.bin"), other.getAbsolutePath());
        // The item keeps its record and COMPLETED status, with only the directory changed.
        h.pumpUntil("moved", () -> other.getAbsolutePath().equals(h.item("file.bin").getDirectory())
                && h.status("file.bin", "COMPLETED"));
        assertTrue(h.started.contains("MoveFileService"));
        assertArrayEquals(h.body, Files.readAllBytes(new File(other, "file.bin").toPath()));
        // The source file is gone, so the file was moved, not copied.
        assertFalse(new File(h.dir, "file.bin").exists());
    }

    /**
     * Now plus the given minutes as hour and minute; Calendar carries past midnight, so at 23:30
     * inMinutes(60) gives 0:30.
     */
    private static TimeOfDay inMinutes(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return new TimeOfDay(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    @Test
    public void outsideTheScheduleTheItemWaitsAndLoadsWhenTheWindowOpens() throws Exception {
        SettingsAccess.putSettingBoolean(h.app, "sheduling_enabled", true);
        // A window from one to two hours ahead excludes now, so the item waits as SHEDULED.
        SchedulingSettings.setStart(h.app, inMinutes(60));
        SchedulingSettings.setEnd(h.app, inMinutes(120));
        h.add(h.base + "/file.bin", "file.bin", h.dir, NetworkType.WIFI_AND_MOBILE);
        h.pumpUntil("scheduled", () -> h.status("file.bin", "SHEDULED"));
        h.pumpFor(500);
        assertEquals("SHEDULED", EngineHarness.statusName(h.item("file.bin")));

        // a window that runs past midnight and holds now: the next alarm is its end
        TimeOfDay end = inMinutes(60);
        // A start two hours ahead and an end one hour ahead make the window run past midnight. At
        // 10:15 it is open from 12:15 until 11:15 the next day, which covers 10:15.
        SchedulingSettings.setStart(h.app, inMinutes(120));
        SchedulingSettings.setEnd(h.app, end);
        ManageItemService.reschedule(h.app, false);
        h.pumpUntil("loaded in the window", () -> h.status("file.bin", "COMPLETED"));
        assertArrayEquals(h.body, Files.readAllBytes(new File(h.dir, "file.bin").toPath()));

        Calendar expected = Calendar.getInstance();
        expected.set(Calendar.HOUR_OF_DAY, end.hour);
        expected.set(Calendar.MINUTE, end.minute);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        // The end's time today, or tomorrow if that has passed; at 10:15 with the end at 11:15 the
        // alarm is 11:15 today. Seconds and milliseconds are zeroed to match.
        if (expected.getTimeInMillis() <= System.currentTimeMillis()) expected.add(Calendar.DAY_OF_MONTH, 1);
        long alarm = 0;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) h.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // The last alarm with the reschedule action wins; other alarms are ignored.
            if ("action_reshedule".equals(shadowOf(a.operation).getSavedIntent().getAction())) alarm = a.getTriggerAtMs();
        }
        assertEquals(expected.getTimeInMillis(), alarm);
    }

    @Test
    public void wifiOnlyItemWaitsOnMobileData() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) h.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network becomes the active one, so a Wi-Fi-only item must not load.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        h.add(h.base + "/file.bin", "file.bin", h.dir, NetworkType.WIFI_ONLY);
        // The check still runs and fills in the size; only loading waits, leaving the item
        // PENDING.
        h.pumpUntil("checked", () -> h.status("file.bin", "PENDING") && h.item("file.bin").getTotalSize() > 0);
        h.pumpFor(1000);
        assertEquals("PENDING", EngineHarness.statusName(h.item("file.bin")));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Changing the shadow state alone sends nothing, so the connectivity broadcast is sent by
        // hand for the app to see Wi-Fi.
        h.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        h.pumpUntil("loaded on wifi", () -> h.status("file.bin", "COMPLETED"));
    }

    @Test
    public void speedLimitHoldsTheRateNearTheLimit() throws Exception {
        // At a limit of 20, the 150 KB body should take at least about 7.5 s.
        int limit = 20;
        SettingsAccess.putSettingBoolean(h.app, "common_pref_ll_limit_speed_enabled", true);
        SettingsAccess.putSetting(h.app, "common_pref_ll_speed_limit", String.valueOf(limit));
        long start = System.currentTimeMillis();
        h.add(h.base + "/file.bin", "file.bin", h.dir, NetworkType.WIFI_AND_MOBILE);
        h.pumpUntil("completed", () -> h.status("file.bin", "COMPLETED"));
        // Timing starts before the add, so check and pump time only lower the measured rate. The
        // test passes below 25 KB/s, which is 1.25 times the limit.
        double kbPerSecond = h.body.length / 1024.0 / ((System.currentTimeMillis() - start) / 1000.0);
        assertTrue("rate " + kbPerSecond + " KB/s", kbPerSecond / limit < 1.25);
    }

    @Test
    public void numberOfSimultaneousFilesIsKept() throws Exception {
        SettingsAccess.putSettingBoolean(h.app, "common_pref_ll_limit_number_of_files", true);
        SettingsAccess.putSetting(h.app, "common_pref_ll_max_number_of_files", "1");
        // /slow.bin at the default 20 ms per chunk takes about 760 ms per file, long enough for
        // polling to see any overlap.
        h.add(h.base + "/slow.bin", "a.bin", h.dir, NetworkType.WIFI_AND_MOBILE);
        h.add(h.base + "/slow.bin", "b.bin", h.dir, NetworkType.WIFI_AND_MOBILE);
        int[] most = {0};
        h.pumpUntil("both loaded", () -> {
            // Sampled on every poll, with most keeping the highest count seen.
            int running = (h.status("a.bin", "IN_PROGRESS") ? 1 : 0) + (h.status("b.bin", "IN_PROGRESS") ? 1 : 0);
            most[0] = Math.max(most[0], running);
            return h.status("a.bin", "COMPLETED") && h.status("b.bin", "COMPLETED");
        });
        // Exactly 1 proves that no second load overlapped and that a load was seen running at all.
        assertEquals(1, most[0]);
    }
}
