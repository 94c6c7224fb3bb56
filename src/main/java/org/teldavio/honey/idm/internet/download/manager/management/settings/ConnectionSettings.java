/*
 * Turns the stored connection choice, an index kept as text, into a NetworkType value.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.content.Context;
import android.content.SharedPreferences;

import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;

/**
 * Connection-related settings.
 */
public class ConnectionSettings {

	public static NetworkType getAllowedConnection(Context context) {
        SharedPreferences preferences = PrefsProvider.getPreferences(context);
        String value = preferences.getString("common_pref_allowed_connection", "1");

        NetworkType result;

        try {
             // The text is used as an ordinal: "1" gives NetworkType.values()[1]. Text that is not
             // a number, or an index outside the enum, throws and falls back to WIFI_ONLY.
             result = NetworkType.values()[Integer.parseInt(value)];

        } catch (Exception ex) {
            result = NetworkType.WIFI_ONLY;
        }

        return result;
	}

}
