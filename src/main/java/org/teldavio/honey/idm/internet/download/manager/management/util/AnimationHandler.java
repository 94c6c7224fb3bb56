/*
 * Drives a looping timeline of animation steps by posting itself the same message every 10 ms.
 * Each tick measures the time since the loop began, picks the current step from the owner's start
 * and end time lists, and applies it. start resets the clock and begins ticking. sendCancel stops
 * ticking and sends the target view an ACTION_CANCEL.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import java.util.concurrent.atomic.AtomicLong;

final class AnimationHandler extends Handler {
	final TipAnimationScheduler owner;
	boolean stopped = false;
	/**
	 * Wall-clock time at which the current loop began; -1 means the next tick sets it.
	 */
	long startTime = -1;
	int stepIndex = 0;
	/**
	 * Down time of the simulated gesture, written by TouchDownStep and read by the move, up and
	 * cancel events.
	 */
	AtomicLong lastEventTime = new AtomicLong(0);
	AnimationHandler(TipAnimationScheduler owner) {
		super();
		this.owner = owner;
	}

	public void sendCancel() {
		removeMessages(314454235);
		stopped = true;
		startTime = -1;
		stepIndex = 0;
		// Uses the owner's touchX/touchY and the stored down time, so the cancel event closes the
		// gesture that TouchDownStep opened.
		MotionEvent cancel = MotionEvent.obtain(lastEventTime.get(), System.currentTimeMillis(), MotionEvent.ACTION_CANCEL, owner.touchX, owner.touchY, 0);
		owner.targetView.onTouchEvent(cancel);
		cancel.recycle();
	}

	public void start() {
		startTime = -1;
		stepIndex = 0;
		stopped = false;
		sendEmptyMessage(314454235);
	}

	@Override
	public void handleMessage(Message msg) {
		if (!stopped) {

			long now = System.currentTimeMillis();
			if (startTime < 0)
				startTime = now;
			long time = now - startTime;
			// Moves at most one step per tick, so every step, even one lasting 1 ms, is applied on
			// at least one tick. Past the last step the loop wraps to step 0 and restarts the
			// clock, and it repeats until sendCancel.
			if ((Long) owner.endTimes.get(stepIndex) < time) {
				stepIndex++;
				if (stepIndex >= owner.endTimes.size()) {
					stepIndex = 0;
					startTime = now;
				}
			}
			long stepTime = time - (Long) owner.startTimes.get(stepIndex);
			AnimationStep step = (AnimationStep) owner.steps.get(stepIndex);
			// A null step comes from addDelay and only lets time pass.
			if (step != null) {
				step.applyStep(owner.layout, owner.targetView, stepTime, lastEventTime);
			}
			sendEmptyMessageDelayed(314454235, 10);
		}
	}
}
