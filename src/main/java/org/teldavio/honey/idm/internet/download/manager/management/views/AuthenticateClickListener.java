/*
 * Sends the user name and password typed into the interaction menu to the service for this item's
 * id, then closes the host activity when that activity implements Finishable.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.view.View;

import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

class AuthenticateClickListener implements View.OnClickListener {

    final InteractionMenu menu;
    final DownloadItem item;

    AuthenticateClickListener(InteractionMenu interactionmenu, DownloadItem downloaditem) {
        menu = interactionmenu;
        item = downloaditem;
    }

    @Override
    public void onClick(View view) {
        ManageItemService.authorize(menu.activity, item.id, menu.userNameInput.getText().toString(), menu.passwordInput
                .getText().toString());
        // Activities that do not implement Finishable stay open after the credentials are sent.
        if (menu.activity instanceof Finishable) {
            menu.activity.finish();
        }
    }
}
