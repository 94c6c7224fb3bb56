package org.torbevex.android.commons.animation;

/**
 * The name the app's views use for AnimationListenerAdapter.
 */
public class SimpleAnimationListener extends AnimationListenerAdapter {
}
