/*
 * A step that moves the touch point in a straight line from (x1, y1) to (x2, y2) over duration
 * milliseconds. When sendEvents is set, it also sends ACTION_MOVE events to the target view.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

import org.teldavio.honey.idm.internet.download.manager.management.views.TipAnimatorLayout;

class MoveStep implements AnimationStep{

	private float x1;
	private float y1;
	private float x2;
	private float y2;
	private float duration;
	private boolean sendEvents;

	public MoveStep(float x1, float y1, float x2, float y2, long duration, boolean sendEvents) {
		this.x1=x1;
		this.y1=y1;
		this.x2=x2;
		this.y2=y2;
		this.duration=duration;
		this.sendEvents=sendEvents;
	}

	@Override
	public void applyStep(TipAnimatorLayout layout, View targetView, long stepTime, AtomicLong lastEventTime) {
		// For example, x1=0, x2=100, duration 200 and stepTime 50 give fraction 0.25, so x is 25.
		float fraction = (stepTime/(float)duration);
		float x = x1 + (x2-x1)*fraction;
		float y = y1 + (y2-y1)*fraction;
		layout.setTouchPosition(x, y);
		if(sendEvents){
			// The down time comes from the shared lastEventTime, so the moves belong to the
			// gesture opened by TouchDownStep.
			MotionEvent downEvent = MotionEvent.obtain(lastEventTime.get(), System.currentTimeMillis(), MotionEvent.ACTION_MOVE, x,
					y, 0);
			targetView.onTouchEvent(downEvent);
			downEvent.recycle();
		}
		
	}
}
