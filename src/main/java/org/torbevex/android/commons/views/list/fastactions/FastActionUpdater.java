/*
 * Callback that receives an ActionItem together with a long value.
 */
package org.torbevex.android.commons.views.list.fastactions;

public interface FastActionUpdater {
	void update(ActionItem ai, long h);
}
