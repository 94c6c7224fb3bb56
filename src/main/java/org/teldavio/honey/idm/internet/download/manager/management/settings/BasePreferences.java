/*
 * Base for the preference screens. It mirrors edits made in the default SharedPreferences into the
 * settings content provider through SettingsAccess, and it offers helpers that set summaries,
 * titles and click or change listeners on single preferences. Only keys listed in BOOLEAN_KEYS or
 * STRING_KEYS are mirrored, and booleans are stored in the provider as the strings "true" or
 * "false". Mirroring runs only between registerListener and unregisterListener. copyPreferences
 * writes the same string form when it copies the whole set of keys into another editor.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.torbevex.android.commons.util.TimeOfDay;

/**
 * Common code for different preferences screens.
 */
public class BasePreferences implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Values under these keys are read with getBoolean and turned into strings, both when copied
     * and when mirrored. onSharedPreferenceChanged checks this list first, so a key placed in both
     * lists takes the boolean branch.
     */
    private static final String[] BOOLEAN_KEYS = {
            // scheduling area
            "sheduling_enabled",
            "sheduling_manage_wifi",
            "sheduling_manage_mobile_connectivity",

            // speed limiter
            "common_pref_ll_limit_speed_enabled",

            // user-agent
            "user_agent_use_predefined",

            "common_pref_preallocate_file",
            "common_pref_allow_sound",
            "common_pref_clear_record_on_complete",
            "common_pref_enable_autodir",
            "common_pref_ll_limit_number_of_files",

            "common_pref_ll_use_part_file",
            "auto_start_clipboard_monitoring"
    };

    /**
     * Values under these keys are passed on unchanged. The autodir entries are the same keys as
     * AutoDirSettings.AUTODIR_KEYS.
     */
    private static final String[] STRING_KEYS = {
            "common_pref_speed_units",
            "common_pref_number_of_retries",
            "common_pref_retries_timepattern",
            "common_pref_socket_timeout",

            // scheduling area
            "sheduling_end",
            "sheduling_start",

            // speed limiter
            "common_pref_ll_speed_limit",
            "common_pref_number_of_threads",
            "common_pref_ll_max_number_of_files",

            // user-agent
            "user_agent_manual_value",
            "user_agent_predefined_value",

            // notification theme
            "common_pref_notification_theme",

            // number of parts
            "common_pref_number_of_parts",

            // autodir
            "common_pref_autodir_other",
            "common_pref_autodir_application",
            "common_pref_autodir_audio",
            "common_pref_autodir_image",
            "common_pref_autodir_text",
            "common_pref_autodir_video",
    };

    protected Context context;


    public BasePreferences(Context context) {
        this.context = context;
    }

    /**
     * Fills the editor without committing it, so the caller must commit or apply. Booleans are
     * written with putString; for example, a stored true becomes "true". A boolean key missing
     * from the source, or a string key that reads as null, is removed from the target so no old
     * value stays behind.
     */
    public static void copyPreferences(SharedPreferences source, SharedPreferences.Editor editor) {
        for (String key : BOOLEAN_KEYS) {
            if (source.contains(key)) {
                boolean value = source.getBoolean(key, false);
                editor.putString(key, Boolean.toString(value));
            } else {
                editor.remove(key);
            }
        }

        for (String key : STRING_KEYS) {
            String value = source.getString(key, null);
            if (value != null) {
                editor.putString(key, value);
            } else {
                editor.remove(key);
            }
        }

    }

    /**
     * A linear scan. A null key matches nothing and gives false.
     */
    private boolean isInList(String key, String[] list) {
        boolean result = false;

        for (String item : list) {
            if (item.equals(key)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * dependentOn is enabled when the toggle is checked, and dependentOff when it is not. Only the
     * current state is read, so this must be called again after the toggle changes.
     */
    protected void bindToggleDependents(CheckBoxPreference toggle, Preference dependentOn, Preference dependentOff) {

        boolean checked = toggle.isChecked();

        dependentOn.setEnabled(checked);
        dependentOff.setEnabled(!checked);

    }

    protected void setToggleListener(CheckBoxPreference toggle, ProModeGate proModeGate) {
        toggle.setOnPreferenceChangeListener(new ToggleChangeListener(this, proModeGate));
    }

    protected void updateListSummary(ListPreference preference) {
        preference.setSummary(preference.getEntry());
    }

    /**
     * Shows the raw stored string, or an empty summary when the key has no value.
     */
    protected void updateSummaryFromPrefs(Preference preference) {
        SharedPreferences prefs = preference.getSharedPreferences();
        String value = prefs.getString(preference.getKey(), "");

        preference.setSummary(value);
    }

    /**
     * The stored value, or "" when there is none, becomes the format argument of the string
     * resource textId.
     */
    protected void setSummaryFromResource(Preference preference, int textId) {
        SharedPreferences prefs = preference.getSharedPreferences();
        String value = prefs.getString(preference.getKey(), "");
        String text = context.getString(textId, value);

        preference.setSummary(text);
    }

    protected void setClickValidator(Preference preference, int inputType, StringValidator validator) {
        preference.setOnPreferenceClickListener(new EditTextClickListener(this, inputType, validator));
    }

    /**
     * The title becomes the resource text, then one space, then the time formatted for this
     * context.
     */
    protected void setTitleWithValue(Preference preference, int titleId, TimeOfDay time) {
        preference.setTitle(context.getString(titleId) + " " + time.formatTime(context));
    }

    /**
     * Listens on the default SharedPreferences of the context; unregisterListener removes the
     * listener from the same default preferences.
     */
    public void registerListener() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    public void unregisterListener() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // A boolean key is read again and stored as "true" or "false", and a removed boolean key
        // reads as false here. A string key is copied unchanged, and a removed one passes null to
        // putSetting. Any other key is ignored.
        if (isInList(key, BOOLEAN_KEYS)) {
            boolean value = sharedPreferences.getBoolean(key, false);
            SettingsAccess.putSetting(context, key, String.valueOf(value));

        } else if (isInList(key, STRING_KEYS)) {
            String value = sharedPreferences.getString(key, null);
            SettingsAccess.putSetting(context, key, value);
        }

    }

}
