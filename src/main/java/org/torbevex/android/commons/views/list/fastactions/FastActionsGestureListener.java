/*
 * Gesture callback that measures the total drag from the down event, not the per-callback
 * distances, and hands a qualifying drag to FastActionsListView.startFastAction.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Starts a fast action once the finger has moved sideways more than triggerXScroll from where it
 * went down while staying within noTriggerYScroll vertically.
 */
class FastActionsGestureListener extends GestureDetector.SimpleOnGestureListener {
	final FastActionsListView listView;

	FastActionsGestureListener(FastActionsListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
		// down can be null, and then no action starts. For example, with triggerXScroll 20 and
		// noTriggerYScroll 10, a move 30 right and 4 down starts one.
		if (down != null && Math.abs(move.getX() - down.getX()) > listView.triggerXScroll
				&& Math.abs(move.getY() - down.getY()) < listView.noTriggerYScroll) {
			listView.startFastAction(move, down.getX(), down.getY());
			// Returns whatever actionMode holds after the start call, so the scroll is consumed
			// only when it is true.
			return listView.actionMode;
		}
		return false;
	}
}
