/*
 * Long-press handler for the directory list. It offers a menu of file operations for the pressed
 * entry and passes the choice to ItemOperationListener, which reads the browser and context back
 * from this listener.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import org.teldavio.honey.idm.internet.download.manager.management.R;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final DirectoryBrowserView browser;
    final Context context;

    ItemLongClickListener(DirectoryBrowserView directorybrowserview, Context context1) {
        browser = directorybrowserview;
        context = context1;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        File file = (File) adapterview.getItemAtPosition(i);
        boolean flag;
        // Returning false for a null entry lets the list treat the press as unhandled; returning
        // true marks it consumed.
        if (file == null) {
            flag = false;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setItems(R.array.file_operations, new ItemOperationListener(this, file));
            builder.show();
            flag = true;
        }
        return flag;
    }
}
