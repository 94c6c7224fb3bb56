/*
 * Base listener whose callbacks all do nothing, so using it unchanged makes start, end and repeat
 * events have no effect.
 */
package org.torbevex.android.commons.animation;

import android.view.animation.Animation;

/**
 * AnimationListener with empty methods, so a subclass overrides only the ones it needs.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {
	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Empty, so a subclass that overrides it has no reason to call super.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
