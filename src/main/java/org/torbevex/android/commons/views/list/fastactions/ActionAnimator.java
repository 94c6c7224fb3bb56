/*
 * Animates one list item's horizontal action offset from a start value to an end value by polling.
 * start posts a message to the ScrollHandler, which calls advance. advance writes an interpolated
 * offset into the adapter and reposts itself every 10 ms until the duration has elapsed, then
 * fires the listener's end callback with a null animation.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.view.animation.Animation;
import android.view.animation.Interpolator;

public class ActionAnimator {

    public ActionAnimator(int endOffset, long itemId, ActionsAdapter actionAdapter) {
        this.endOffset = endOffset;
        // Registers itself with the adapter under the item id so that
        // ActionsAdapter.completeAction can cancel it later.
        handler = new ScrollHandler(this, itemId, actionAdapter);
        actionAdapter.registerAnimator(itemId, this);
    }

    private ScrollHandler handler;
    private Interpolator interpolator;
    private long duration;
    private Animation.AnimationListener listener;
    private long startTime;
    private int startOffset;
    private int endOffset;

    public void cancel() {
        handler.cancel();
        handler.removeMessages(0);
    }

    public void start(int offset) {
        startTime = System.currentTimeMillis();
        startOffset = offset;
        handler.sendEmptyMessage(0);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setListener(Animation.AnimationListener listener) {
        this.listener = listener;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    protected void advance(ActionsAdapter actionAdapter, long itemId) {
        // Elapsed fraction of the duration. For example, 150 ms into a 300 ms duration gives 0.5,
        // which is interpolated and then mapped between startOffset and endOffset.
        float time = (float) (System.currentTimeMillis() - startTime) / duration;
        if (time > 1) {
            listener.onAnimationEnd(null);
            return;
        }
        time = interpolator.getInterpolation(time);

        actionAdapter.setActionOffset(itemId, (int) (startOffset + time * (endOffset - startOffset)), true);
        handler.sendEmptyMessageDelayed(0, 10);
    }

}
