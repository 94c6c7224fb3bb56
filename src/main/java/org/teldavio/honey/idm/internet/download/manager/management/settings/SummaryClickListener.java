/*
 * Opens the directory picker at the folder shown in the preference summary and passes the chosen
 * folder to a SummarySaveCallback for that preference.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.app.Dialog;
import android.preference.Preference;

import org.teldavio.honey.idm.internet.download.manager.management.dialogs.DirectoryPickerDialogs;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.DirectorySelectCallback;

class SummaryClickListener implements Preference.OnPreferenceClickListener {
    private final AdvancedPreferencesFragment owner;

    SummaryClickListener(AdvancedPreferencesFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        DirectorySelectCallback callback = new SummarySaveCallback(this, preference);
        // The summary must already hold a path, because toString is called on it. Returning true
        // marks the click as handled.
        Dialog dialog = DirectoryPickerDialogs.createDirectoryDialog(
                owner.context, preference.getSummary().toString(), callback);
        dialog.show();
        return true;
    }

}
