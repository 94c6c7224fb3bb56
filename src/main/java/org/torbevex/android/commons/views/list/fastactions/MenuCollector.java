package org.torbevex.android.commons.views.list.fastactions;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.LinkedList;
import java.util.List;

class MenuCollector implements Menu {

	/**
	 * The linked list keeps entries in the order the inflater added them, and toArray preserves
	 * that order; duplicate ids are kept as separate entries.
	 */
	private List<MenuEntry> items = new LinkedList<MenuEntry>();

	/**
	 * Converts each recorded entry through its toActionItem; with no items it returns an empty
	 * array.
	 */
	public ActionItem[] toArray() {
		ActionItem[] result = new ActionItem[items.size()];
		int i = 0;
		for (MenuEntry e : items) {
			result[i++] = e.toActionItem();
		}
		return result;
	}

	/**
	 * Titles given as resource ids are not resolved here, and the call fails immediately.
	 */
	@Override
	public MenuItem add(int titleRes) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, int titleRes) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The only recording path. The group and order arguments are dropped, and the returned entry
	 * lets the inflater set further item attributes on it.
	 */
	@Override
	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		MenuEntry entry = new MenuEntry(itemId, title);
		items.add(entry);
		return entry;
	}

	@Override
	public MenuItem add(CharSequence title) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int addIntentOptions(int groupId, int itemId, int order,
			ComponentName caller, Intent[] specifics, Intent intent,
			int flags, MenuItem[] outSpecificItems) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Submenus are not supported, so a menu resource with nested menus fails during inflation.
	 */
	@Override
	public SubMenu addSubMenu(int titleRes) {
		throw new UnsupportedOperationException();
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
		throw new UnsupportedOperationException();
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order,
			CharSequence title) {
		throw new UnsupportedOperationException();
	}

	@Override
	public SubMenu addSubMenu(CharSequence title) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clear() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void close() {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem findItem(int id) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem getItem(int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasVisibleItems() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean performIdentifierAction(int id, int flags) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeGroup(int groupId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeItem(int id) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setGroupCheckable(int group, boolean checkable,
			boolean exclusive) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setGroupEnabled(int group, boolean enabled) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setGroupVisible(int group, boolean visible) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setQwertyMode(boolean isQwerty) {
		throw new UnsupportedOperationException();

	}

	/**
	 * Throws even though the items are tracked; the count is available as the length of the array
	 * toArray returns.
	 */
	@Override
	public int size() {
		throw new UnsupportedOperationException();
	}

}
