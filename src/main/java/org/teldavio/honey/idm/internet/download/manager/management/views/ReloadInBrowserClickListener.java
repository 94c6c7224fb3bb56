package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.teldavio.honey.idm.internet.download.manager.management.activities.BetterBrowserActivity_;
import org.teldavio.honey.idm.internet.download.manager.management.activities.BrowserMode;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;

/**
 * Opens the in-app browser on the item's current link so the user can pick a replacement link.
 */
class ReloadInBrowserClickListener implements View.OnClickListener {

    final InteractionMenu menu;
    final DownloadItem item;

    ReloadInBrowserClickListener(InteractionMenu interactionmenu, DownloadItem downloaditem) {
        menu = interactionmenu;
        item = downloaditem;
    }

    @Override
    public void onClick(View view) {
        // autoStart(false): the browser opens the link but does not start the download by itself.
        Intent intent = BetterBrowserActivity_.intent(menu.activity).mode(BrowserMode.REPLACE_LINK)
                .itemId(item.id)
                .mimeType(item.getMimeType())
                .downloadedBytes(item.getDownloadedBytes())
                .autoStart(false)
                .get()
                .setData(Uri.parse(item.url));
        menu.activity.startActivity(intent);
    }
}
