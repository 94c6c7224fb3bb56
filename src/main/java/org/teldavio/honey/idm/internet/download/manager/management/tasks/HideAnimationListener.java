/*
 * Completes the hide animation started by NewTipTask.hideTip by removing the tip view from layout
 * once the animation ends.
 */
package org.teldavio.honey.idm.internet.download.manager.management.tasks;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements android.view.animation.Animation.AnimationListener {
	HideAnimationListener(NewTipTask newTipTask, View view1)
	{
		task = newTipTask;
		view = view1;
	}

	public void onAnimationEnd(Animation a)
	{
		// Hiding only at the end lets the animation play on a visible view.
		view.setVisibility(View.GONE);
	}

	public void onAnimationRepeat(Animation arg0)
	{
	}

	public void onAnimationStart(Animation arg0)
	{
	}

	final NewTipTask task;
	final View view;
}
