/*
 * Animation listener that makes the view INVISIBLE when the fade-out started by
 * ViewAnimator.fadeOut ends, so the view keeps its layout space.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.view.View;
import android.view.animation.Animation;

final class ViewHideListener implements Animation.AnimationListener {
    final View view;

    ViewHideListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
