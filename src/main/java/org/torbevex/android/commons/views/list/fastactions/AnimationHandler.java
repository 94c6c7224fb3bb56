/*
 * Drives the hint-icon animations: each message drops expired icons from the list's pending set,
 * invalidates the list so the remaining icons are drawn, and reposts itself after 10 ms.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

class AnimationHandler extends Handler {

    final FastActionsListView listView;

    AnimationHandler(FastActionsListView listView) {
        this.listView = listView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (listView.pendingAnimations.isEmpty()) {
            return;
        }
        Iterator i = listView.pendingAnimations.iterator(); 
        boolean expired = false;
        long time = System.currentTimeMillis();
        while (i.hasNext()) {
            if (((FastActionIcon) i.next()).isExpired(time)) {
                i.remove();
                expired = true;
            }
        }
        // Stops only when the set is empty and nothing expired in this pass, so a final removal
        // still triggers one redraw that erases the last icon.
        if (!expired && listView.pendingAnimations.isEmpty()) {
            return;
        }
        listView.invalidate();
        sendEmptyMessageDelayed(0, 10);
    }

}
