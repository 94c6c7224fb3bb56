/*
 * A step that presses down at a fixed point. It stores the current time in the shared
 * lastEventTime and sends ACTION_DOWN, which opens the gesture for the later events.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

import org.teldavio.honey.idm.internet.download.manager.management.views.TipAnimatorLayout;

class TouchDownStep implements AnimationStep {
	private float x;
	private float y;
	public TouchDownStep(float x1, float y1){
		x=x1;
		y=y1;
	}

	@Override
	public void applyStep(TipAnimatorLayout layout, View targetView, long stepTime,AtomicLong lastEventTime) {
		layout.setTouchPosition(x, y);
		lastEventTime.set(System.currentTimeMillis());
		MotionEvent downEvent = MotionEvent.obtain(lastEventTime.get(), lastEventTime.get(), MotionEvent.ACTION_DOWN, x,
				y, 0);
		targetView.onTouchEvent(downEvent);
		downEvent.recycle();
	}

}
