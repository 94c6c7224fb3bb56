/*
 * Handles the directory browser's add button. When the typed path does not exist, it is created
 * along with any missing parents. When it already exists, the user is asked for a folder name to
 * create inside it.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.Context;
import android.text.Editable;
import android.view.View;

import java.io.File;

class AddButtonClickListener implements View.OnClickListener {

    final DirectoryBrowserView browser;
    final Context context;

    AddButtonClickListener(DirectoryBrowserView directorybrowserview, Context context1) {
        browser = directorybrowserview;
        context = context1;
    }

    @Override
    public void onClick(View view) {
        Editable editable = browser.pathEdit.getText();
        if (editable != null) {
            File file = new File(editable.toString());
            // An existing path, such as the listed folder with its trailing slash, becomes the
            // parent of the new folder rather than being created again.
            if (!file.exists()) {
                browser.createDirectory(context, file);
            } else {
                browser.showCreateDialog(context, file);
            }
        }
    }
}
