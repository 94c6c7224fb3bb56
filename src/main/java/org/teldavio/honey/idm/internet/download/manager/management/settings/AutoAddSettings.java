/*
 * Reads the three auto-add preferences straight from the SharedPreferences that PrefsProvider
 * returns, not through the settings content provider used elsewhere in this package. Each getter
 * is a single lookup with its own default.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.content.Context;
import android.content.SharedPreferences;

import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;

/**
 * Preferences for auto add download mode.
 */
public class AutoAddSettings {

	public static boolean isAutoAddMode(Context context) {
        SharedPreferences preferences = PrefsProvider.getPreferences(context);
		return preferences.getBoolean("common_pref_auto_add_mode", false);
	}

    public static String getAutoAddDirectory(Context context) {
        SharedPreferences preferences = PrefsProvider.getPreferences(context);
        // When no directory has been stored, this returns the value LoaderDroid.downloadDir holds
        // at the time of the call.
        return preferences.getString("common_pref_auto_add_directory", LoaderDroid.downloadDir);
    }

    public static boolean isAutoAddAndPause(Context context) {
        SharedPreferences preferences = PrefsProvider.getPreferences(context);
        return preferences.getBoolean("common_pref_auto_add_and_pause", false);
    }

}
