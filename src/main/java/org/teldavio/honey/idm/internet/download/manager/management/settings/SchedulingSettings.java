/*
 * Reads and writes the download scheduling settings. Each setter writes to both the preferences
 * from PrefsProvider and SettingsAccess, so the two stores stay alike. Getters read only
 * SettingsAccess; by default start is 23:00, end is 05:00 and all flags are off.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.content.Context;

import org.torbevex.android.commons.util.TimeOfDay;

public class SchedulingSettings {

	public static void setStart(Context context, TimeOfDay timeOfDay) {
		// TimeOfDay's toString must round-trip through TimeOfDay.parse, since getStart parses what
		// is stored here.
		PrefsProvider.getPreferences(context).edit()
				.putString("sheduling_start", timeOfDay.toString()).commit();
		SettingsAccess.putSetting(context,
				"sheduling_start", timeOfDay.toString());
	}

	public static boolean isEnabled(Context context) {
		return SettingsAccess.getSettingBooleanOrDefault(
				context, "sheduling_enabled", false);
	}

	public static TimeOfDay getStart(Context context) {
		// With both defaults, the end falls earlier in the day than the start.
		return TimeOfDay.parse(SettingsAccess.getSettingOrDefault(
				context, "sheduling_start", "23:00"));
	}

	public static void setEnd(Context context, TimeOfDay timeOfDay) {
		PrefsProvider.getPreferences(context).edit()
				.putString("sheduling_end",
						timeOfDay.toString()).commit();
		SettingsAccess.putSetting(context,
				"sheduling_end", timeOfDay.toString());
	}

	public static TimeOfDay getEnd(Context context) {
		return TimeOfDay.parse(SettingsAccess.getSettingOrDefault(context,
				"sheduling_end", "05:00"));
	}

	public static boolean isWifiManaged(Context context) {
		return SettingsAccess.getSettingBooleanOrDefault(
				context, "sheduling_manage_wifi", false);
	}

	public static boolean isMobileManaged(Context context) {
		return SettingsAccess.getSettingBooleanOrDefault(
				context, "sheduling_manage_mobile_connectivity", false);
	}

}
