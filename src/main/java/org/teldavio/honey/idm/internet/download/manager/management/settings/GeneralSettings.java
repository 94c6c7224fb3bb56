/*
 * Typed getters for general download and display settings. Theme choices are read straight from
 * the default SharedPreferences; the other settings go through SettingsAccess, each with its own
 * default for when the provider has no value. Several getters turn stored text into resource ids,
 * enum values or numbers. For example, getRetryDelayMillis reads a comma-separated list of
 * seconds.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.teldavio.honey.idm.internet.download.manager.management.R;

/**
 * Process application settings.
 */
public class GeneralSettings {

    /**
     * Has the same form as the URI that SettingsAccess.getSetting queries for this key.
     */
    public static final Uri SPEED_UNITS_URI = Uri.withAppendedPath(SettingsAccess.SETTINGS_URI, "common_pref_speed_units");


    // theming support methods

    public static int getThemeStyle(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String theme = prefs.getString("common_pref_theme", "white");

        // Only "black" selects the black style; any other value, or no value, gives white.
        return "black".equals(theme) ?
                R.style.LoaderDroidActivityTheme_Black
                : R.style.LoaderDroidActivityTheme_White;
    }

    /**
     * With the default pattern "1,5,10,30,45,120", countAttempts 2 gives times[2] = 10, so 10000
     * ms. A countAttempts of 6 or more uses the last entry, giving 120000 ms. An entry that fails
     * to parse, such as " 5", and a negative count, which indexes out of range, both leave the
     * 5000 ms default.
     */
    public static long getRetryDelayMillis(Context context, int countAttempts) {

        long result = 5000;
        String pattern = getRetryTimePattern(context);

        String[] times = pattern.split(",");
        if (times.length != 0) {
            try {
                if (times.length <= countAttempts) {
                    result = Integer.parseInt(times[times.length - 1]) * 1000;

                } else {
                    result = Integer.parseInt(times[countAttempts]) * 1000;
                }
            } catch (Exception e) {
                // ignore and use default value
            }
        }

        return result;
    }

    public static int getTransclucentThemeStyle(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String theme = prefs.getString("common_pref_theme", "white");

        return "black".equals(theme) ?
                R.style.LoaderDroidActivityTheme_Black_Transclucent
                : R.style.LoaderDroidActivityTheme_White_Transclucent;
    }

    public static int getNotificationLayout(Context context) {

        // Read through the provider, unlike the theme getters above, which read the local
        // preferences.
        String theme = SettingsAccess.getSettingOrDefault(context, "common_pref_notification_theme", "white");

        return "black".equals(theme) ?
                R.layout.n_loading_black
                : R.layout.n_loading_white;
    }

    public static boolean isClearRecordOnComplete(Context context) {
        return SettingsAccess.getSettingBooleanOrDefault(context, "common_pref_clear_record_on_complete", false);
    }

    public static String getSpeedUnits(Context context) {
        return SettingsAccess.getSettingOrDefault(context, "common_pref_speed_units", "KB/s");
    }

    public static SpeedUnit getSpeedUnit(Context context) {
        // Only the exact text "kbps" selects bits; the default "KB/s" and any other text give
        // bytes.
        return "kbps".equals(getSpeedUnits(context)) ?
                SpeedUnit.BITS_PER_SECOND : SpeedUnit.BYTES_PER_SECOND;
    }

    public static boolean isSoundAllowed(Context context) {
        return SettingsAccess.getSettingBooleanOrDefault(context, "common_pref_allow_sound", true);
    }

    /**
     * The retry count, part count and socket timeout are parsed by getSettingInt, so empty or
     * non-numeric text gives the default passed here.
     */
    public static int getNumberOfRetries(Context context) {
        return SettingsAccess.getSettingInt(context, "common_pref_number_of_retries", 5);
    }

    public static boolean isPreallocateFile(Context context) {
        return SettingsAccess.getSettingBooleanOrDefault(context, "common_pref_preallocate_file", true);
    }

    /**
     * Ignores its context and always returns true.
     */
    public static boolean isSupported(Context context) {
        return true;
    }

    public static int getNumberOfParts(Context context) {
        return SettingsAccess.getSettingInt(context, "common_pref_number_of_parts", 3);
    }

    public static String getRetryTimePattern(Context context) {
        return SettingsAccess.getSettingOrDefault(context, "common_pref_retries_timepattern", "1,5,10,30,45,120");
    }

    public static int getSocketTimeout(Context context) {
        return SettingsAccess.getSettingInt(context, "common_pref_socket_timeout", 15000);
    }

}
