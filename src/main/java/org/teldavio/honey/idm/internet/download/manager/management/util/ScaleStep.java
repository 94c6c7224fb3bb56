/*
 * A step that sizes the finger image linearly from x1 to x2 over duration milliseconds.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

import org.teldavio.honey.idm.internet.download.manager.management.views.TipAnimatorLayout;

public class ScaleStep implements AnimationStep{

	private float x1;
	private float x2;
	private float duration;

	public ScaleStep(float x1, float x2, long duration) {
		this.x1=x1;
		this.x2=x2;
		this.duration=duration;
	}

	@Override
	public void applyStep(TipAnimatorLayout layout, View targetView, long stepTime, AtomicLong lastEventTime) {
		// For example, scaling from 1.3 to 1 over 250 ms gives 1.15 at stepTime 125.
		layout.setFingerScale(x1+(x2-x1)*(stepTime/(float)duration));
	}

	
}
