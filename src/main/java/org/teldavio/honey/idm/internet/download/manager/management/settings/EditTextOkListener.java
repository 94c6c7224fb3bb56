/*
 * Saves the text typed in the dialog when OK is pressed, if it passes the validator of the
 * EditTextClickListener that opened the dialog.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences.Editor;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.Toast;

import org.teldavio.honey.idm.internet.download.manager.management.R;

class EditTextOkListener implements DialogInterface.OnClickListener {
    private final EditTextClickListener owner;
    private final EditText editText;
    private final Preference preference;

    EditTextOkListener(EditTextClickListener owner, EditText editText, Preference preference) {
        this.owner = owner;
        this.editText = editText;
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newValue = editText.getText().toString();

        // A null validator accepts any text, including empty text. The value is committed at once
        // under the preference key.
        if (owner.validator == null || owner.validator.isValid(newValue)) {
            Editor editor = preference.getEditor();
            editor.putString(preference.getKey(), newValue).commit();

        } else {
            // Rejected text is not stored. The toast uses the context of the BasePreferences
            // behind the click listener.
            Toast.makeText(owner.owner.context, R.string.wrong_value_toast, Toast.LENGTH_LONG).show();
        }

    }

}
