/*
 * Picks the user agent string. It uses the predefined value when user_agent_use_predefined is on
 * or unset, otherwise the manual value, and the default_user_agent resource whenever the chosen
 * value is absent.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.content.Context;

import org.teldavio.honey.idm.internet.download.manager.management.R;

public class UserAgentSettings {

	public static String getUserAgent(Context context) {
		String userAgent;
		if (SettingsAccess.getSettingBooleanOrDefault(context,
				"user_agent_use_predefined", true)) {
			userAgent = SettingsAccess.getSettingOrDefault(context,
					"user_agent_predefined_value", null);
		} else {
			userAgent = SettingsAccess.getSettingOrDefault(context,
					"user_agent_manual_value", null);
		}
		// Only the chosen key is consulted, so a manual value is ignored while predefined is on.
		return userAgent == null ? context
				.getString(R.string.default_user_agent) : userAgent;
	}
}
