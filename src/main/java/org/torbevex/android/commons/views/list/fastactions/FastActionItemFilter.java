/*
 * Predicate consulted for each row, given both the adapter item id and the list position.
 */
package org.torbevex.android.commons.views.list.fastactions;

/**
 * Decides which rows may start a fast action.
 */
public interface FastActionItemFilter {
	boolean accept(long itemId, int position);
}
