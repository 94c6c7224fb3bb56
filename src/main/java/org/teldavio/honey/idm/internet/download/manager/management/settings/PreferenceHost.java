/*
 * Lets settings code such as AdvancedPreferencesFragment inflate, look up, enable and bind
 * preferences through whatever object implements it.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.preference.Preference;

public interface PreferenceHost {
	public void addPreferencesFromResource(int preferencesRes);

	public Preference findPreference(CharSequence key);

	public void setPreferenceEnabled(boolean enabled);

	public void bindPreference(Preference pref);
}
