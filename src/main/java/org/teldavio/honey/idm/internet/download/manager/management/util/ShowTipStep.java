/*
 * A step that places the finger at a fixed point with a fixed scale and shows the overlay.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

import org.teldavio.honey.idm.internet.download.manager.management.views.TipAnimatorLayout;

public class ShowTipStep implements AnimationStep{

	private int x;
	private int y;
	private float scale;

	public ShowTipStep(int x, int y, float scale) {
		this.x=x;
		this.y=y;
		this.scale=scale;
	}

	@Override
	public void applyStep(TipAnimatorLayout layout, View targetView, long stepTime,AtomicLong lastEventTime) {
		layout.setTouchPosition(x, y);
		layout.setFingerScale(scale);
		layout.show();
	}

}
