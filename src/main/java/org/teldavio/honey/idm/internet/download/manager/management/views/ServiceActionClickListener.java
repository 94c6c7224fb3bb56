/*
 * Load-page button of the interaction menu. It asks the service to resume the item by id, then
 * closes the host activity if that activity implements Finishable.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.view.View;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

class ServiceActionClickListener implements View.OnClickListener {

    final InteractionMenu menu;
    final DownloadItem item;

    ServiceActionClickListener(InteractionMenu interactionmenu, DownloadItem downloaditem) {
        menu = interactionmenu;
        item = downloaditem;
    }

    @Override
    public void onClick(View view) {
        ManageItemService.resume(menu.activity, item.id);
        // Other activities stay open after the resume request is sent.
        if (menu.activity instanceof Finishable) {
            menu.activity.finish();
        }
    }
}
