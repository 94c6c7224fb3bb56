/*
 * Receives the old and new index of a row moved by dragging.
 */
package org.torbevex.android.commons.views.mutablelist;

public interface OnListItemMovedListener {
	void onItemMoved(int from, int to);
}
