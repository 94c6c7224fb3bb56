/*
 * Opens the in-app browser in link-replacement mode at the item's current address, so a new link
 * can be chosen for that item. The item's id, MIME type and total size go into the intent to
 * identify the item and its old content. The address is set as the intent data rather than through
 * the builder.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.teldavio.honey.idm.internet.download.manager.management.activities.BetterBrowserActivity_;
import org.teldavio.honey.idm.internet.download.manager.management.activities.BrowserMode;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;

class ReloadInBrowserClickListener implements View.OnClickListener {

    final InteractionMenu menu;
    final DownloadItem item;

    ReloadInBrowserClickListener(InteractionMenu interactionmenu, DownloadItem downloaditem) {
        menu = interactionmenu;
        item = downloaditem;
    }

    @Override
    public void onClick(View view) {
        // setReplaceWarnOnAnotherContent(false): a new link of another type or size is offered without warnings.
        Intent intent = BetterBrowserActivity_.createIntentBuilder(menu.activity).setBrowserMode(BrowserMode.REPLACE_LINK)
                .setReplaceItemId(item.id)
                .setReplaceItemType(item.getMimeType())
                .setReplaceContentLength(item.getTotalSize())
                .setReplaceWarnOnAnotherContent(false)
                .getIntent()
                .setData(Uri.parse(item.url));
        menu.activity.startActivity(intent);
    }
}
