/*
 * Opens a text-entry dialog for a preference. The field gets the configured input type and the
 * stored value, and the OK button hands the text to EditTextOkListener, which checks it and saves
 * it. owner and validator are package-visible because EditTextOkListener reads them.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.EditText;

import org.teldavio.honey.idm.internet.download.manager.management.views.CleanableEditText;
import org.torbevex.android.compat.DialogCompat;

class EditTextClickListener implements Preference.OnPreferenceClickListener {
    final BasePreferences owner;
    private final int inputType;
    final StringValidator validator;

    EditTextClickListener(BasePreferences owner, int inputType, StringValidator validator) {
        this.owner = owner;
        this.inputType = inputType;
        this.validator = validator;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        DialogCompat dbuilder = DialogCompat.create(owner.context);
        CleanableEditText content = new CleanableEditText(owner.context);
        EditText editText = content.getEditText();

        editText.setInputType(inputType);

        SharedPreferences prefs = preference.getSharedPreferences();
        // A missing value starts the field empty.
        String value = prefs.getString(preference.getKey(), "");
        editText.setText(value);

        dbuilder.setTitle(preference.getTitle());
        dbuilder.setView(content);
        // Only a positive button is set here, so nothing is stored unless OK is pressed.
        dbuilder.setPositiveButton(android.R.string.ok, new EditTextOkListener(this, editText, preference));

        Dialog dialog = dbuilder.getDialog();
        dialog.show();

        return true;
    }

}
