/*
 * Listener for a fade-out on a TextView. When the fade-out ends, it switches between single-line
 * and multi-line mode, keeps middle ellipsizing, and starts the given fade-in, so the layout
 * changes while the text is invisible.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.text.TextUtils;
import android.view.animation.Animation;
import android.widget.TextView;

final class TextFadeListener implements Animation.AnimationListener {
    final boolean expanded;
    final TextView textView;
    final Animation fadeInAnimation;

    TextFadeListener(TextView textView, boolean expanded, Animation fadeInAnimation) {
        this.textView = textView;
        this.expanded = expanded;
        this.fadeInAnimation = fadeInAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // expanded true allows multiple lines; false restricts the text to one line.
        textView.setSingleLine(!expanded);
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.startAnimation(fadeInAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
