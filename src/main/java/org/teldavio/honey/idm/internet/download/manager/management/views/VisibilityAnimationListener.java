/*
 * Applies the target's stored visibility to its view once an animation ends, so the visibility
 * changes only after the animation has played rather than when it starts.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.view.animation.Animation;

import org.torbevex.android.commons.animation.SimpleAnimationListener;

class VisibilityAnimationListener extends SimpleAnimationListener {

    final FadeVisibility target;

    VisibilityAnimationListener(FadeVisibility fadevisibility) {
        target = fadevisibility;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        target.view.setVisibility(target.visibility);
    }
}
