/*
 * Handle for a running action mode, letting callers refresh it or end it.
 */
package org.torbevex.android.compat;

public interface ActionModeCompat {
	void invalidate();

	void finish();
}
