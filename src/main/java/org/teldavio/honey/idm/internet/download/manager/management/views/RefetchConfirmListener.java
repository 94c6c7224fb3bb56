/*
 * Positive button of the refetch confirmation: it asks ManageItemService to refetch the item, then
 * lets the menu finish the host.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.DialogInterface;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

class RefetchConfirmListener
        implements android.content.DialogInterface.OnClickListener {
    final ItemMenuController menu;
    final DownloadItem item;
    
    RefetchConfirmListener(ItemMenuController menu, DownloadItem item) {
        this.menu = menu;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike remove and pause, refetch is handed the whole DownloadItem, not only its id.
        ManageItemService.refetch(menu.context, item);
        menu.finishIfNeeded(ItemMenuController.ACTION_REFETCH);
    }
}
