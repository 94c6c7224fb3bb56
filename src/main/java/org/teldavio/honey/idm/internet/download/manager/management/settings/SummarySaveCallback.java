/*
 * Applies a picked folder. The summary is set first, so the screen shows the choice and the next
 * picker opens there; then the path is committed under the preference key.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.content.SharedPreferences.Editor;
import android.preference.Preference;

import org.teldavio.honey.idm.internet.download.manager.management.dialogs.DirectorySelectCallback;

class SummarySaveCallback implements DirectorySelectCallback {
    private final SummaryClickListener owner;
    private final Preference preference;

    SummarySaveCallback(SummaryClickListener owner, Preference preference) {
        this.owner = owner;
        this.preference = preference;
    }

    @Override
    public void onDirectorySelected(String directory) {
        preference.setSummary(directory);
        Editor editor = preference.getEditor();
        editor.putString(preference.getKey(), directory).commit();
    }

}
