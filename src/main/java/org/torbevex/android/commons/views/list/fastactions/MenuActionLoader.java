/*
 * Inflates a menu resource into a MenuCollector and returns its recorded entries as ActionItems,
 * in menu order.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.content.Context;
import android.view.MenuInflater;

public class MenuActionLoader {
	public static final ActionItem[] inflateActions(Context ctx, int menuId) {
		MenuCollector mc = new MenuCollector();
		MenuInflater i = new MenuInflater(ctx);
		i.inflate(menuId, mc);
		return mc.toArray();
	}
}
