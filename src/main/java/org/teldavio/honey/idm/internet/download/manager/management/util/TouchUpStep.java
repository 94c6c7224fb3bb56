/*
 * A step that lifts the touch at a fixed point with ACTION_UP. The down time is taken from the
 * shared lastEventTime so the event closes the gesture.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

import org.teldavio.honey.idm.internet.download.manager.management.views.TipAnimatorLayout;

class TouchUpStep implements AnimationStep{
	private float x;
	private float y;
	public TouchUpStep(float x1, float y1){
		x=x1;
		y=y1;
	}

	@Override
	public void applyStep(TipAnimatorLayout layout, View targetView, long stepTime,AtomicLong lastEventTime) {
		layout.setTouchPosition(x, y);
		MotionEvent downEvent = MotionEvent.obtain(lastEventTime.get(), System.currentTimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
		targetView.onTouchEvent(downEvent);
		downEvent.recycle();
	}

}
