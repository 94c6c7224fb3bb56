/*
 * Commits the directory picked in the dialog under the key of the preference the callback was made
 * for. Unlike SummarySaveCallback, it leaves the summary unchanged.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.content.SharedPreferences.Editor;
import android.preference.Preference;

import org.teldavio.honey.idm.internet.download.manager.management.dialogs.DirectorySelectCallback;

class DirectorySaveCallback implements DirectorySelectCallback {
    private final DirectoryClickListener owner;
    private final Preference preference;

    DirectorySaveCallback(DirectoryClickListener owner, Preference preference) {
        this.owner = owner;
        this.preference = preference;
    }

    @Override
    public void onDirectorySelected(String directory) {
        Editor editor = preference.getEditor();
        editor.putString(preference.getKey(), directory).commit();
    }

}
