/*
 * Positive button of the remove confirmation: it sends the item's id to ManageItemService.remove,
 * then lets the menu finish the host.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.DialogInterface;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

class RemoveItemConfirmListener
        implements android.content.DialogInterface.OnClickListener {
    final ItemMenuController menu;
    final DownloadItem item;
    
    RemoveItemConfirmListener(ItemMenuController menu, DownloadItem item) {
        this.menu = menu;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ManageItemService.remove(menu.context, item.id);
        // ACTION_REMOVE falls into the default branch of finishIfNeeded, so a Finishable host is
        // closed after the request.
        menu.finishIfNeeded(ItemMenuController.ACTION_REMOVE);
    }
}
