/*
 * Cancel button of the pause warning: declining still closes a Finishable host, the same as a
 * confirmed pause does.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.DialogInterface;

class PauseWarningCancelListener
        implements android.content.DialogInterface.OnClickListener {
    final ItemMenuController menu;
    
    PauseWarningCancelListener(ItemMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        menu.finishIfNeeded(ItemMenuController.ACTION_PAUSE);
    }
}
