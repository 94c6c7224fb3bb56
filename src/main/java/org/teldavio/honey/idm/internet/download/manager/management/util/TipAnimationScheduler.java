/*
 * Builds a scripted touch demonstration as a list of timed steps and plays it in a loop through
 * AnimationHandler. Each add method appends a step with a duration, and addStep turns the
 * durations into running start and end times that the handler reads from the package-private
 * lists. play measures where the target view sits inside the overlay layout and starts the loop;
 * reset cancels the simulated touch and hides the overlay.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.teldavio.honey.idm.internet.download.manager.management.views.TipAnimatorLayout;

public class TipAnimationScheduler {

	/**
	 * steps, startTimes and endTimes stay the same length, and index i of each describes the same
	 * step.
	 */
	List steps = new ArrayList();
	List endTimes = new ArrayList();
	List startTimes = new ArrayList();
	View targetView;
	TipAnimatorLayout layout;
	int touchX;
	int touchY;
	private AnimationHandler animator;

	public TipAnimationScheduler(View targetView, TipAnimatorLayout layout) {
		this.targetView = targetView;
		this.layout = layout;
		animator = new AnimationHandler(this);
	}

	/**
	 * Needs at least one step added first, since the handler reads the first end time on its first
	 * tick.
	 */
	public void play() {
		int[] location = new int[2];
		targetView.getLocationInWindow(location);
		int viewX = location[0];
		int viewY = location[1];
		layout.getLocationInWindow(location);
		// position of the target view relative to the layout
		layout.setOffset(viewX - location[0], viewY - location[1]);
		animator.start();
	}

	public void addMove(float x1, float y1, float x2, float y2, long time) {
		addStep(time, new MoveStep(x1, y1, x2, y2, time, true));
	}

	/**
	 * Shows the finger enlarged, shrinks it to normal size over 250 ms, then presses down.
	 */
	public void showAt(int x, int y) {
		addShowTip(x, y, 1.3f);
		addScale(1.3f, 1f, 250);
		addTouchDown(x, y);
	}

	public void addDelay(long delay) {
		addStep(delay, null);
	}

	public void reset() {
		animator.sendCancel();
		if (layout != null)
			layout.hide();
	}

	public void releaseAt(int x, int y) {
		addScale(1, 1.3f, 250);
		// Enlarges the finger, hides it for 100 ms, lifts the touch, then hides again briefly.
		addHide(100);
		addTouchUp(x, y);
		addHide(1);
	}

	private void addTouchUp(float x1, float y1) {
		addStep(1, new TouchUpStep(x1, y1));
	}

	private void addHide(long delay) {
		addStep(delay, new HideStep());
	}

	private void addScale(float x1, float x2, long time) {
		addStep(time, new ScaleStep(x1, x2, time));
	}

	private void addShowTip(int x, int y, float scale) {
		addStep(1, new ShowTipStep(x, y, scale));
	}

	private void addTouchDown(float x1, float y1) {
		addStep(1, new TouchDownStep(x1, y1));
	}

	private void addStep(long time, AnimationStep step) {
		// Each step starts where the previous one ended. Example: showAt on an empty script gives
		// spans 0–1, 1–251 and 251–252.
		int index = steps.size() - 1;
		if (index < 0) {
			endTimes.add(time);
			startTimes.add(0l);
		} else {
			long endTime = (Long) endTimes.get(index);
			startTimes.add(endTime);
			endTimes.add(endTime + time);
		}
		steps.add(step);
	}

	/**
	 * These values serve only as the position of the cancel event sent by reset.
	 */
	public void setOffset(int x, int y) {
		this.touchX = x;
		this.touchY = y;
	}
}
