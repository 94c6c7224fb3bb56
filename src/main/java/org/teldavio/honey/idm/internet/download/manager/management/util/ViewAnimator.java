/*
 * Static helpers that animate a view's visibility, an expand/collapse icon and a text view's line
 * mode, keeping the state in the view's tag. fadeIn, fadeOut and isShown store a Boolean "shown"
 * flag, while rotateIcon and crossfadeText store the last expanded flag. A tag must therefore be
 * null or a Boolean, and the two kinds of helper would read each other's flag on the same view.
 * The tag is set before an animation starts, so a repeat call during the animation sees the new
 * state and does nothing.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewAnimator {
    public static void fadeIn(View view) {
        // Checks the tag rather than visibility, because a view that is fading out stays VISIBLE
        // until its animation ends.
        if (!isShown(view)) {
            view.setTag(true);
            view.setVisibility(View.VISIBLE);
            final Animation anim = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
            // Twice the platform's short animation time; fillBefore applies the starting alpha
            // before the animation runs.
            anim.setDuration(view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime) * 2);
            anim.setFillBefore(true);
            view.startAnimation(anim);
        }
    }

    public static void rotateIcon(ImageView view, boolean expanded) {
        final int fromDegrees = expanded ? 0 : -180;
        final int toDegrees = expanded ? -180 : 0;
        // The first call only records the state without rotating, so the icon's initial
        // orientation must already match it.
        if (view.getTag() == null) {
            view.setTag(expanded);
        } else {
            if (expanded != ((Boolean)view.getTag())) {
                view.setTag(expanded);
                // The pivot is the view's centre as measured now, and fillAfter keeps the final
                // angle: expanding turns 0 to -180, collapsing turns -180 back to 0.
                final RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees, view.getWidth() / 2, view.getHeight() / 2);
                anim.setDuration(view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
                anim.setFillAfter(true);
                anim.setFillBefore(true);
                view.startAnimation(anim);
            }
        }
    }

    public static void crossfadeText(TextView view, boolean expanded) {
        if (view.getTag() == null) {
            // The first call applies the line mode directly, with no animation.
            view.setSingleLine(!expanded);
            view.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            view.setTag(expanded);
        } else {
            if (expanded != ((Boolean)view.getTag())) {
                view.setTag(expanded);
                final Animation fadeOut = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out);
                final Animation fadeIn = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
                fadeOut.setDuration(view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
                fadeIn.setDuration(view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
                // The line-mode change waits for the end of the fade-out, where TextFadeListener
                // applies it and fades the text back in.
                fadeOut.setAnimationListener(new TextFadeListener(view, expanded, fadeIn));
                view.startAnimation(fadeOut);
            }
        }
    }

    public static void fadeOut(View view) {
        if (isShown(view)) {
            view.setTag(false);
            final Animation anim = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out);
            anim.setDuration(view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime) * 2);
            anim.setAnimationListener(new ViewHideListener(view));
            view.startAnimation(anim);
        }
    }

    private static boolean isShown(View view) {
        // With no tag, uses the real visibility; with a tag, uses the stored flag.
        return view.getTag() == null ? view.getVisibility() == View.VISIBLE : (boolean)view.getTag();
    }
}
