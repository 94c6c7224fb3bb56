package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

/**
 * Dialog button handler that applies the stored parts count to the stored item; which button was
 * pressed is ignored.
 */
final class ManageItemClickListener implements DialogInterface.OnClickListener
{
    final Activity activity;
    final long itemId;
    final int parts;
    
    ManageItemClickListener(Activity activity, long itemId, int parts)
    {
        this.activity = activity;
        this.itemId   = itemId;
        this.parts    = parts;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The last argument is always false from this listener.
        ManageItemService.changeConnections(activity, itemId, parts, false);
    }
}
