/*
 * Carries out the chosen file-operations menu entry on one file.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.DialogInterface;

import java.io.File;

class ItemOperationListener implements DialogInterface.OnClickListener {

    final ItemLongClickListener longClickListener;
    final File file;

    ItemOperationListener(ItemLongClickListener itemlongclicklistener, File file1) {
        longClickListener = itemlongclicklistener;
        file = file1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Position 0 opens the rename dialog and position 1 deletes the file. The list refreshes
        // only when delete returns true, and other positions do nothing.
        if (i == 0) {
            longClickListener.browser.showRenameDialog(longClickListener.context, file);
        } else if (i == 1 && file.delete()) {
            longClickListener.browser.adapter.refresh();
        }
    }
}
