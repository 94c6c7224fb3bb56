/*
 * Hands a share intent to a menu item's ShareActionProvider; it should only be called from Ice
 * Cream Sandwich on.
 */
package org.torbevex.android.compat;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.MenuItem;
import android.widget.ShareActionProvider;

public class ShareActionProviderCompat {
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void setShareIntent2(MenuItem menuItem, Intent intent) {
		// Throws ClassCastException if the item's provider is another type.
		ShareActionProvider provider = (ShareActionProvider) menuItem.getActionProvider();
		provider.setShareIntent(intent);
	}
}
