/*
 * Reads and writes the download settings (speed limit, file-count limit, thread count, part-file
 * use) through SettingsAccess keys, each getter falling back to a fixed default when the key is
 * unset. The four public URIs append the same key strings the matching getters read to
 * SettingsAccess.SETTINGS_URI, so code holding a URI and code calling a getter refer to the same
 * setting. Changing the thread count is the only write here.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.content.Context;
import android.net.Uri;

import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;

public class DownloadPrefs {
    /**
     * Key suffix must stay identical to the one in isLimitSpeedEnabled, or the URI and the getter
     * refer to different settings.
     */
    public static final Uri limitSpeedEnabledUri = Uri.withAppendedPath(SettingsAccess.SETTINGS_URI, "common_pref_ll_limit_speed_enabled");
    public static final Uri speedLimitUri = Uri.withAppendedPath(SettingsAccess.SETTINGS_URI, "common_pref_ll_speed_limit");
    public static final Uri limitNumberOfFilesUri = Uri.withAppendedPath(SettingsAccess.SETTINGS_URI, "common_pref_ll_limit_number_of_files");
    public static final Uri maxNumberOfFilesUri = Uri.withAppendedPath(SettingsAccess.SETTINGS_URI, "common_pref_ll_max_number_of_files");

    /**
     * Writes the value both to SettingsAccess and to the shared preferences from PrefsProvider, so
     * readers of either store see the new count; getNumberOfThreads reads only the SettingsAccess
     * copy.
     */
    public static void setNumberOfThreads(Context context, int numberOfThreads) {
        String nOfThreads = String.valueOf(numberOfThreads);
        SettingsAccess.putSetting(context, "common_pref_number_of_threads", nOfThreads);
        // commit() writes synchronously, so the preference is stored before the service start on
        // the next line runs.
        PrefsProvider.getPreferences(context).edit().putString("common_pref_number_of_threads", nOfThreads).commit();
        // Called after both writes so the started service can read the new thread count.
        LoaderDroid.startDownloadService(context);
    }

    public static boolean isLimitNumberOfFiles(Context context) {
        return SettingsAccess.getSettingBooleanOrDefault(context, "common_pref_ll_limit_number_of_files", false);
    }

    public static int getMaxNumberOfFiles(Context context) {
        // Default of 3 applies only when the setting is absent; the limit is enforced only if
        // isLimitNumberOfFiles returns true.
        return SettingsAccess.getSettingInt(context, "common_pref_ll_max_number_of_files", 3);
    }

    public static boolean isLimitSpeedEnabled(Context context) {
        return SettingsAccess.getSettingBooleanOrDefault(context, "common_pref_ll_limit_speed_enabled", false);
    }

    public static int getSpeedLimit(Context context) {
        // Default of 100 when unset; the unit is not defined here.
        return SettingsAccess.getSettingInt(context, "common_pref_ll_speed_limit", 100);
    }

    public static int getNumberOfThreads(Context context) {
        // Default of 6 threads; setNumberOfThreads stores the value as a string under this same
        // key.
        return SettingsAccess.getSettingInt(context, "common_pref_number_of_threads", 6);
    }

    public static boolean isUsePartFile(Context context) {
        // Unlike the other flags this one defaults to true.
        return SettingsAccess.getSettingBooleanOrDefault(context, "common_pref_ll_use_part_file", true);
    }

}
