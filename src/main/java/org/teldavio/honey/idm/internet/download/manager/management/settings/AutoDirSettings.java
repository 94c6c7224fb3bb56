/*
 * Resolves the target folder for each auto-dir category. It pairs the key at an index in
 * AUTODIR_KEYS with the default folder at the same index and reads the stored value through
 * SettingsAccess.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.content.Context;
import android.os.Build;

/**
 * Provides current settings for auto-dir function.
 */
public class AutoDirSettings {

    /**
     * Chosen once, when the class loads: API 8 and later use the public storage folders, and older
     * versions use paths under the storage root.
     */
    private static String[] DEFAULT_DIRS = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            ? StorageDirectories.getDefaultDirectories() : LegacyDirectories.getDefaultDirectories();

    public static String[] AUTODIR_KEYS = new String[]{
            "common_pref_autodir_other",
            "common_pref_autodir_application",
            "common_pref_autodir_audio",
            "common_pref_autodir_image",
            "common_pref_autodir_text",
            "common_pref_autodir_video"
    };

    /**
     * Both arrays have six entries, so the index must be 0 to 5; any other index throws.
     */
    public static String getAutoDirPath(Context context, int index) {
        String key = AUTODIR_KEYS[index];
        String def = DEFAULT_DIRS[index];

        String path = SettingsAccess.getSettingOrDefault(context, key, def);
        return path;
    }

    public static boolean isAutoDirEnabled(Context context) {
        return SettingsAccess.getSettingBooleanOrDefault(context, "common_pref_enable_autodir", false);
    }

}
