/*
 * Opens the directory picker when its preference is clicked and hands the chosen folder to a
 * DirectorySaveCallback bound to that preference.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.app.Dialog;
import android.preference.Preference;

import org.teldavio.honey.idm.internet.download.manager.management.dialogs.DirectoryPickerDialogs;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.DirectorySelectCallback;

class DirectoryClickListener implements Preference.OnPreferenceClickListener {
    private final AdvancedPreferencesFragment owner;

    DirectoryClickListener(AdvancedPreferencesFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        DirectorySelectCallback callback = new DirectorySaveCallback(this, preference);
        // The picker always starts at the auto-add directory, whichever preference was clicked.
        // Returning true marks the click as handled.
        Dialog dialog = DirectoryPickerDialogs.createDirectoryDialog(
                owner.context, AutoAddSettings.getAutoAddDirectory(owner.context), callback);
        dialog.show();
        return true;
    }

}
