/*
 * Stores and reads the clipboard-monitoring flag through SettingsAccess as the text "true" or
 * "false"; when nothing is stored, the flag reads as false.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.content.Context;

/**
 * Help method for clipboard settings.
 */
public class ClipboardSettings {

    public static void setClipboardMonitoring(Context context, boolean boolValue) {
        SettingsAccess.putSettingBoolean(context, "auto_start_clipboard_monitoring", boolValue);
    }

    public static boolean isClipboardMonitoring(Context context) {
        return SettingsAccess.getSettingBooleanOrDefault(context, "auto_start_clipboard_monitoring", false);
    }

}
