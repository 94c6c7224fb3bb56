/*
 * Exercises the typed settings readers over values written through SettingsAccess. It first checks
 * their defaults on an empty store, then reads the same settings after strings and booleans have
 * been put, including what happens to unparsable and null values. A second test writes to the
 * default SharedPreferences that the preference screen uses and checks that the readers pick those
 * values up. It then checks that a thread count set through DownloadPrefs lands in the
 * PrefsProvider store as a string. Robolectric gives each test a fresh application, so the
 * defaults seen first are not left over from the other test.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.torbevex.android.commons.util.TimeOfDay;

/** Settings stored through SettingsContentProvider and read by the typed readers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAccessTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesPutThroughTheProviderAreReadWithDefaultsWhenUnset() {
        // Nothing has been stored yet, so every reader falls back to its default.
        assertEquals(6, DownloadPrefs.getNumberOfThreads(context));
        assertEquals(100, DownloadPrefs.getSpeedLimit(context));
        assertTrue(DownloadPrefs.isUsePartFile(context));
        assertEquals(5, GeneralSettings.getNumberOfRetries(context));
        assertEquals(15000, GeneralSettings.getSocketTimeout(context));
        assertEquals(SpeedUnit.BYTES_PER_SECOND, GeneralSettings.getSpeedUnit(context));
        assertEquals(R.layout.n_loading_white, GeneralSettings.getNotificationLayout(context));
        // Only the hour of the default start is checked.
        assertEquals(23, SchedulingSettings.getStart(context).hour);
        assertFalse(SleepSettings.isSleeping(context));
        assertEquals(context.getString(R.string.default_user_agent), UserAgentSettings.getUserAgent(context));
        assertEquals(NetworkType.WIFI_ONLY, ConnectionSettings.getAllowedConnection(context));

        // Values go in as strings and each reader parses its own key; here "250" becomes the int
        // 250 asserted below.
        SettingsAccess.putSetting(context, "common_pref_ll_speed_limit", "250");
        // "kbps" maps to BITS_PER_SECOND and "black" to the black notification layout, as the
        // assertions after the puts show.
        SettingsAccess.putSetting(context, "common_pref_speed_units", "kbps");
        SettingsAccess.putSetting(context, "common_pref_notification_theme", "black");
        // A comma-separated list of seconds, returned in milliseconds: attempt 1 picks the entry 7
        // and yields 7000.
        SettingsAccess.putSetting(context, "common_pref_retries_timepattern", "2,7");
        SettingsAccess.putSettingBoolean(context, "common_pref_ll_use_part_file", false);
        // With predefined agents turned off, getUserAgent returns the manual value instead of the
        // default string resource.
        SettingsAccess.putSetting(context, "user_agent_use_predefined", "false");
        SettingsAccess.putSetting(context, "user_agent_manual_value", "Agent/1");
        SettingsAccess.putSetting(context, "common_pref_autodir_audio", "/sdcard/Sounds");
        // Stored as the zero-padded text "06:30", which the PrefsProvider assertion reads back.
        SchedulingSettings.setEnd(context, new TimeOfDay(6, 30));
        ClipboardSettings.setClipboardMonitoring(context, true);

        assertEquals(250, DownloadPrefs.getSpeedLimit(context));
        assertEquals(SpeedUnit.BITS_PER_SECOND, GeneralSettings.getSpeedUnit(context));
        assertEquals(R.layout.n_loading_black, GeneralSettings.getNotificationLayout(context));
        assertEquals(7000, GeneralSettings.getRetryDelayMillis(context, 1));
        // attempts past the pattern's end reuse its last entry
        assertEquals(7000, GeneralSettings.getRetryDelayMillis(context, 9));
        assertFalse(DownloadPrefs.isUsePartFile(context));
        assertEquals("Agent/1", UserAgentSettings.getUserAgent(context));
        // Index 2 selects the audio directory key that was put above.
        assertEquals("/sdcard/Sounds", AutoDirSettings.getAutoDirPath(context, 2));
        assertEquals(30, SchedulingSettings.getEnd(context).minute);
        assertEquals("06:30", PrefsProvider.getPreferences(context).getString("sheduling_end", null));
        assertTrue(ClipboardSettings.isClipboardMonitoring(context));

        // a value that does not parse keeps the default
        SettingsAccess.putSetting(context, "common_pref_number_of_retries", "many");
        // "many" is not a number, so the reader returns 5, the same as when the key is unset.
        assertEquals(5, GeneralSettings.getNumberOfRetries(context));
        // putting null removes the key
        SettingsAccess.putSetting(context, "common_pref_ll_speed_limit", null);
        // After a null put, getSetting returns null, not an empty string.
        assertNull(SettingsAccess.getSetting(context, "common_pref_ll_speed_limit"));
    }

    @Test
    public void firstUseCopiesTheScreensPreferencesAndThreadCountIsKeptInBoth() {
        // Written straight to the default preferences the settings screen uses, bypassing
        // SettingsAccess; the readers below still see 8 and true.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("common_pref_number_of_parts", "8")
                .putBoolean("sheduling_enabled", true).commit();
        assertEquals(8, GeneralSettings.getNumberOfParts(context));
        assertTrue(SchedulingSettings.isEnabled(context));

        DownloadPrefs.setNumberOfThreads(context, 4);
        assertEquals(4, DownloadPrefs.getNumberOfThreads(context));
        // The thread count also reaches the PrefsProvider store, as the text "4".
        assertEquals("4", PrefsProvider.getPreferences(context).getString("common_pref_number_of_threads", null));
    }
}
