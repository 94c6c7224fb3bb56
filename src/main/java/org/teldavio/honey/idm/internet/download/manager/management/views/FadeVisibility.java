/*
 * Shows and hides a view with the platform fade-in and fade-out animations, acting only when the
 * requested visibility differs from the last one it recorded. The recorded value starts as the
 * view's own visibility, so asking for the current state does nothing.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class FadeVisibility {
	private Animation fadeOut;
	private Animation fadeIn;
	View view;
	int visibility;

	public FadeVisibility(View view) {
		this.view = view;
		this.visibility = view.getVisibility();
		this.fadeIn = AnimationUtils.loadAnimation(view.getContext(),
				android.R.anim.fade_in);
		this.fadeOut = AnimationUtils.loadAnimation(view.getContext(),
				android.R.anim.fade_out);
		// The listener receives this object and is attached only to the fade-out animation.
		fadeOut.setAnimationListener(new VisibilityAnimationListener(this));
	}

	public void setVisibilityAnimated(int visibility) {
		if (this.visibility != visibility) {
			this.visibility = visibility;
			// When showing, the view is made visible before fading in, or the fade would run on a
			// hidden view; when hiding, only the fade-out starts here.
			if (visibility != View.GONE && visibility != View.INVISIBLE) {
				// Cancels any fade still running so the new one starts from the beginning.
				view.clearAnimation();
				view.setVisibility(visibility);
				view.startAnimation(fadeIn);
			} else {
				view.clearAnimation();
				view.startAnimation(fadeOut);
			}
		}
	}

	public void setClickListener(View.OnClickListener onClickListener) {
		view.setOnClickListener(onClickListener);
	}

}
