/*
 * Runs the basic settings screen through a PreferenceHost. setup loads the XML, looks up the list
 * preferences and the number-of-parts preference, seeds a default part count and fills their
 * summaries. onSharedPreferenceChanged first lets BasePreferences mirror the change to the
 * settings provider. It then refreshes the matching summary, tells the ThemeChangeListener about a
 * theme change, or passes the show-advanced flag to the screen. setup must run before any change
 * arrives, because those branches use the fields it sets.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.teldavio.honey.idm.internet.download.manager.management.R;

/**
 * Controls basic settings screen.
 */
public class BasicPreferences extends BasePreferences {

    private ThemeChangeListener themeListener;

    private ListPreference connectionPref;
    private ListPreference speedUnitsPref;
    private ListPreference themePref;
    private ListPreference notificationThemePref;
    private Preference numberOfPartsPref;
    private PreferenceHost screen;


    public BasicPreferences(Context context, PreferenceHost screen) {
        super(context);
        this.screen = screen;
    }

    /**
     * Writes the part count only when the key is missing, taking it from GeneralSettings, whose
     * default is 3. The commit runs even when nothing was added.
     */
    private void initDefaults() {
        SharedPreferences prefs = numberOfPartsPref.getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();

        if (!prefs.contains("common_pref_number_of_parts")) {
            int defaultSplitFactor = GeneralSettings.getNumberOfParts(context);
            editor.putString("common_pref_number_of_parts", String.valueOf(defaultSplitFactor));
        }

        editor.commit();
    }

    public void setup(ThemeChangeListener themeListener) {

        // The XML must be loaded before the findPreference lookups below, because the preferences
        // they return are defined there.
        screen.addPreferencesFromResource(R.xml.basic_preferences);
        this.themeListener = themeListener;

        themePref = (ListPreference) screen.findPreference("common_pref_theme");
        notificationThemePref = (ListPreference) screen.findPreference("common_pref_notification_theme");
        connectionPref = (ListPreference) screen.findPreference("common_pref_allowed_connection");
        speedUnitsPref = (ListPreference) screen.findPreference("common_pref_speed_units");
        numberOfPartsPref = screen.findPreference("common_pref_number_of_parts");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            screen.bindPreference(notificationThemePref);
        }

        // Runs after numberOfPartsPref is found and before its summary is built, so the summary
        // formats a stored value and not an empty one.
        initDefaults();
        updateListSummary(themePref);
        updateListSummary(notificationThemePref);
        updateListSummary(connectionPref);
        updateListSummary(speedUnitsPref);
        setSummaryFromResource(numberOfPartsPref, R.string.preference_summary_number_of_parts);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // When the flag is missing it counts as false, so setPreferenceEnabled receives false.
        boolean showAdvanced = prefs.getBoolean("basic_show_advanced", false);
        screen.setPreferenceEnabled(showAdvanced);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The super call runs first, so the provider holds the new value before summaries refresh
        // or the theme listener reacts.
        super.onSharedPreferenceChanged(sharedPreferences, key);

        if ("common_pref_theme".equals(key)) {
            updateListSummary(themePref);
            themeListener.onThemeChanged();

        } else if ("common_pref_allowed_connection".equals(key)) {
            updateListSummary(connectionPref);

        } else if ("common_pref_speed_units".equals(key)) {
            updateListSummary(speedUnitsPref);

        } else if ("basic_show_advanced".equals(key)) {
            boolean enabled = sharedPreferences.getBoolean(key, false);
            screen.setPreferenceEnabled(enabled);

        } else if ("common_pref_notification_theme".equals(key)) {
            updateListSummary(notificationThemePref);

        } else if ("common_pref_number_of_parts".equals(key)) {
            setSummaryFromResource(numberOfPartsPref, R.string.preference_summary_number_of_parts);
        }

    }

}
