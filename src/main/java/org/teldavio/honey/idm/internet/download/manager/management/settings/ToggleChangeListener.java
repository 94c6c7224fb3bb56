/*
 * Blocks pro-only toggle changes. The new Boolean value goes to the ProModeGate; when the change
 * is not allowed, the gate is told and false is returned, so the checkbox keeps its old state.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.preference.Preference;

/**
 * Listens pro-mode settings changes.
 */
class ToggleChangeListener implements Preference.OnPreferenceChangeListener {
    private final BasePreferences owner;
    private final ProModeGate gate;

    ToggleChangeListener(BasePreferences owner, ProModeGate gate) {
        this.owner = owner;
        this.gate = gate;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast assumes a Boolean value, which is what a CheckBoxPreference passes.
        boolean value = (Boolean) newValue;
        boolean result;

        if (gate.isProModeAllowed(value)) {
            result = true;

        } else {
            gate.onProModeRequired(value);
            result = false;
        }

        return result;
    }

}
