/*
 * Supplies two resource ids for the home item, one for a drawable and one for a string.
 */
package org.torbevex.android.compat;

/**
 * What an activity shows in its action bar home item: the icon and the title (string resource).
 */
public interface ActionBarConfig {
	int getHomeIconResId();

	int getHomeTitleResId();
}
