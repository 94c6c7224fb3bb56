/*
 * Yes button of the pause warning, which is shown for items that do not accept ranges. It pauses
 * anyway and then lets the menu finish the host.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.DialogInterface;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

class PauseWarningConfirmListener
        implements android.content.DialogInterface.OnClickListener {
    final ItemMenuController menu;
    final DownloadItem item;
    
    PauseWarningConfirmListener(ItemMenuController menu, DownloadItem item) {
        this.menu = menu;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ManageItemService.pause(menu.context, item.id);
        // ACTION_PAUSE is not one of the codes that keep the menu open, so a Finishable host is
        // closed.
        menu.finishIfNeeded(ItemMenuController.ACTION_PAUSE);
    }
}
