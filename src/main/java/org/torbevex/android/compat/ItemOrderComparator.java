/*
 * Sorts menu items ascending by getOrder; for example, orders 2, 0, 1 become 0, 1, 2, so the
 * legacy bar adds buttons in that sequence.
 */
package org.torbevex.android.compat;

import android.view.MenuItem;

import java.util.Comparator;

class ItemOrderComparator implements Comparator {
	final LegacyActionBarDelegate owner;

	ItemOrderComparator(LegacyActionBarDelegate owner)
	{
		this.owner = owner;
	}

	public int compareOrder(MenuItem first, MenuItem second)
	{
		return first.getOrder() - second.getOrder();
	}

	@Override
	public int compare(Object first, Object second)
	{
		return this.compareOrder((MenuItem)first, (MenuItem)second);
	}
}
