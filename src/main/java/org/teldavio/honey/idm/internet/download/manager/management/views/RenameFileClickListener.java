/*
 * Renames a file shown in the directory browser to the name typed in the dialog, keeping it in the
 * same parent folder, and refreshes the list.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import java.io.File;

class RenameFileClickListener implements DialogInterface.OnClickListener {

    final DirectoryBrowserView browser;
    final File file;
    final EditText input;

    RenameFileClickListener(DirectoryBrowserView directorybrowserview, File file1, EditText edittext) {
        browser = directorybrowserview;
        file = file1;
        input = edittext;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // A file with no parent, such as the root, is not renamed.
        if (file.getParentFile() != null) {
            Editable editable = input.getText();
            if (editable != null) {
                File file1 = new File(file.getParentFile(), editable.toString());
                // The list is refreshed whatever renameTo returns, so an unsuccessful rename
                // simply shows the old name again.
                file.renameTo(file1);
                browser.adapter.refresh();
            }
        }
    }
}
