/*
 * Attaches an intent to a menu item in a different way depending on platform level.
 */
package org.torbevex.android.compat;

import android.content.Intent;
import android.os.Build;
import android.view.MenuItem;

public class MenuItemCompat {
	public static void setIntent(MenuItem menuItem, Intent intent) {
		// From Ice Cream Sandwich on, the share provider gets the intent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ShareActionProviderCompat.setShareIntent2(menuItem, intent);
		} else {
			menuItem.setIntent(intent);
		}
	}
}
