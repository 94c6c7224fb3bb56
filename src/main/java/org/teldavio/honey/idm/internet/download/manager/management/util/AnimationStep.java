/*
 * A single frame of a tip animation: stepTime is milliseconds since the step began, and
 * lastEventTime is the shared gesture down time.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

import org.teldavio.honey.idm.internet.download.manager.management.views.TipAnimatorLayout;

interface AnimationStep {
	void applyStep(TipAnimatorLayout layout, View targetView, long stepTime, AtomicLong lastEventTime);
}
