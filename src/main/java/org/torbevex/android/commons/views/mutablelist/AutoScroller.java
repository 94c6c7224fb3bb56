/*
 * Scrolls a DraggableListView during a drag. setSpeedFromDistance and setDirection fix the step,
 * startScrolling posts run, and run repeats every 50 ms until stopScrolling. The list is held
 * through a weak reference.
 */
package org.torbevex.android.commons.views.mutablelist;

import android.os.Handler;
import android.view.View;

import java.lang.ref.WeakReference;

class AutoScroller extends Handler implements Runnable {
	private boolean stopped = true;
	private WeakReference listViewRef;
	private int unitSpeed;
	private int velocity;

	public AutoScroller(DraggableListView dlv) {
		listViewRef = new WeakReference(dlv);
	}

	void stopScrolling() {
		if (!stopped) {
			removeCallbacks(this);
			stopped = true;
		}
	}

	public void setSpeedFromDistance(float distanceFromEdge) {
		// The distance is capped at scrollEdge, divided by 5, and then 1 is added: with an edge of
		// 60, a distance of 40 gives 9 and a distance of 100 gives 13.
		unitSpeed = (int) ((distanceFromEdge > ((DraggableListView) listViewRef.get()).scrollEdge ? ((DraggableListView) listViewRef.get()).scrollEdge
				: distanceFromEdge) / 5f) + 1;
	}

	public void setDirection(int requestedDirection) {
		switch (requestedDirection) {
		case 1: // down
			velocity = unitSpeed * 1;
			break;
		case 2: // up
			velocity = unitSpeed * -1;
			break;
		default:
			throw new IllegalStateException();
		}

	}

	void startScrolling() {
		if (stopped) {
			stopped = false;
			// Removing before posting keeps at most one run pending.
			removeCallbacks(this);
			post(this);
		}
	}

	@Override
	public void run() {
		if (!stopped) {
			removeCallbacks(this);
			DraggableListView lv = (DraggableListView) listViewRef.get();
			// Each tick moves the first row's top by five times the velocity, for example 45 px at
			// velocity 9.
			int offset = velocity * 5;
			int position = lv.getFirstVisiblePosition();
			if (position < 0) {
				position = 0;
			} else if (position > lv.getCount()) {
				position = lv.getCount();
			}
			if (lv.getChildCount() > 0) {
				View child = lv.getChildAt(0);
				lv.setSelectionFromTop(position, child.getTop() - offset);
			}
			postDelayed(this, 50);
		}
	}
}
