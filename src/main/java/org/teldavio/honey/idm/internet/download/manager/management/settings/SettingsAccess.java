/*
 * Reads and writes settings through a content provider at SETTINGS_URI, keeping every value as
 * text that the typed getters parse with a fallback default. A read queries the URI with the key
 * appended and takes the first column; a write sends one key and value to the base URI. A failed
 * read is logged and becomes null, while a failed write reaches the caller.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.torbevex.android.commons.database.CursorUtils;

public class SettingsAccess {

    public static final Uri SETTINGS_URI = Uri.parse("content://org.teldavio.honey.idm.internet.download.manager.management.settings");
    private static final String TAG = "SettingsAccess";


    /**
     * Missing, empty or non-numeric text returns defValue; "15000" gives 15000.
     */
    public static int getSettingInt(Context context, String key, int defValue) {
        String value = getSetting(context, key);
        int result = defValue;

        if (!TextUtils.isEmpty(value)) {
            try {
                result = Integer.parseInt(value);
            } catch (NumberFormatException ex) {
                // ignore, return default
            }
        }

        return result;
    }


    public static String getSetting(Context context, String key) {

        String result = null;
        try {
            ContentResolver cr = context.getContentResolver();
            Cursor c = cr.query(Uri.withAppendedPath(SETTINGS_URI, key), null, null, null, null);
            result = CursorUtils.getStringOrNull(c, 0);

        } catch (Exception ex) {
            // Any exception during the query or the read is logged and leaves the result null,
            // which the getters below treat as unset.
            AppLog.logWarning(TAG, "failed to get setting", ex);
        }

        return result;
    }


    /**
     * Sends one key per update call; exceptions from the resolver are not caught here.
     */
    public static void putSetting(Context context, String key, String value) {

        ContentValues values = new ContentValues();
        values.put(key, value);
        ContentResolver cr = context.getContentResolver();
        cr.update(SETTINGS_URI, values, null, null);
    }

    public static void putSettingBoolean(Context context, String key, boolean value) {
        putSetting(context, key, Boolean.toString(value));
    }


    /**
     * Only null is replaced by the default; any other stored string, including an empty one, is
     * returned unchanged.
     */
    public static String getSettingOrDefault(Context context, String settingName, String defaultValue) {
        String result = getSetting(context, settingName);
        if (result == null) {
            result = defaultValue;
        }
        return result;
    }

    public static boolean getSettingBooleanOrDefault(Context context, String settingName, boolean defaultValue) {
        String stringValue = getSetting(context, settingName);
        boolean result = defaultValue;

        // Boolean.parseBoolean does not throw. "true" in any letter case gives true, and every
        // other stored text gives false rather than the default.
        if (stringValue != null) {
            try {
                result = Boolean.parseBoolean(stringValue);

            } catch (Exception ex) {
                // not parsable, simply ignore
            }
        }

        return result;
    }

}
