/*
 * Runs when a row's action animation ends: it removes the item's action state from the adapter,
 * then reports the chosen action to the list's trigger listener.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.view.animation.Animation;

import org.torbevex.android.commons.animation.AnimationListenerAdapter;

class ActionEndListener extends AnimationListenerAdapter {

    final FastActionsListView listView;
    final long itemId;
    final ActionItem item;

    ActionEndListener(FastActionsListView listView, long itemId, ActionItem item) {
        this.listView = listView;
        this.itemId = itemId;
        this.item = item;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        listView.actionAdapter.clearAction(itemId);
        // item is null when no action was selected, and in that case nothing is reported.
        if (listView.triggerListener != null && item != null) {
            listView.triggerListener.update(item, itemId);
        }
    }

}
