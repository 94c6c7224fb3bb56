/*
 * Positive button of the new-folder dialog. It joins the typed name to the parent directory and
 * asks the browser to create the result, which navigates there on success or shows a toast on
 * failure.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import java.io.File;

class CreateDirClickListener implements DialogInterface.OnClickListener {

    final DirectoryBrowserView browser;
    final EditText nameInput;
    final Context context;
    final File parentDir;

    CreateDirClickListener(DirectoryBrowserView directorybrowserview, EditText edittext, Context context1,
            File file) {
        browser = directorybrowserview;
        nameInput = edittext;
        context = context1;
        parentDir = file;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        Editable editable = nameInput.getText();
        if (editable != null) {
            // A name containing slashes, such as a/b, creates the nested folders too, because
            // createDirectory uses mkdirs.
            browser.createDirectory(context, new File(parentDir, editable.toString()));
        }
    }
}
