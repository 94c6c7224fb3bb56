/*
 * Positive button of the remove-saving-file confirmation. It asks ManageItemService to remove the
 * item by id together with its saved file, then lets the menu finish the host.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.DialogInterface;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

class RemoveSavingFileConfirmListener
        implements android.content.DialogInterface.OnClickListener {
    final ItemMenuController menu;
    final DownloadItem item;
    
    RemoveSavingFileConfirmListener(ItemMenuController menu, DownloadItem item) {
        this.menu = menu;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ManageItemService.removeSavingFile(menu.context, item.id);
        // ACTION_REMOVE_SAVING_FILE falls into the default branch of finishIfNeeded, so a
        // Finishable host is closed after the request.
        menu.finishIfNeeded(ItemMenuController.ACTION_REMOVE_SAVING_FILE);
    }
}
