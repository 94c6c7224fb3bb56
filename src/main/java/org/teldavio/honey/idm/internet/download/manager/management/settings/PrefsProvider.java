package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

/**
 * Provides access to application settings. For old Android versions ordinal 
 * shared preferences will be used. For Android versions >= Honeycomb will be
 * used multi-process preferences.
 */
public class PrefsProvider {

    @SuppressWarnings("deprecation")
    public static SharedPreferences getPreferences(Context context) {
        SharedPreferences result;

        // Opens the same file the default preferences use, package name plus "_preferences" (org.x
        // gives org.x_preferences). MODE_MULTI_PROCESS lets another process see writes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            String prefsName = context.getPackageName() + "_preferences";
            result = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);

        } else {
            result = PreferenceManager.getDefaultSharedPreferences(context);
        }

        return result;
    }

}
