/*
 * Preference activity base that routes the menu inflater, back key, option selection, menu
 * preparation and title changes through an action-bar delegate built from itself. The delegate
 * refreshes its menu after onPostCreate and can consume back to end an action mode.
 */
package org.torbevex.android.compat;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public abstract class CompatPreferenceActivity extends PreferenceActivity implements ActionBarConfig {
	final ActionBarDelegate delegate = ActionBarDelegate.create(this, this);

	public CompatPreferenceActivity() {
		super();
	}

	public ActionBarDelegate getDelegate() {
		return delegate;
	}

	public MenuInflater getMenuInflater() {
		return delegate.getMenuInflater(super.getMenuInflater());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when the delegate reports that it ended an action mode; otherwise
		// the superclass handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK && delegate.finishActionMode()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Using | rather than || calls both handlers.
		boolean result = delegate.onMenuItemSelected(item) | super.onOptionsItemSelected(item);
		return result;
	}

	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		delegate.refreshMenu(savedInstanceState);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		delegate.populateMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	protected void onTitleChanged(CharSequence title, int color) {
		delegate.setTitle(title, color);
		super.onTitleChanged(title, color);
	}
}
