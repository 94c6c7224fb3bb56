/*
 * Implements Menu over a plain list of ActionMenuItem objects. Every add overload ends in the
 * four-argument CharSequence add, which appends a new item that holds a reference to this menu.
 * Lookups scan the list in insertion order, and size and getItem read it directly. Group, shortcut
 * and action calls do nothing or return false.
 */
package org.torbevex.android.compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu of ActionMenuItems for the legacy bar, kept in the order added. Submenus, intent options and
 * shortcuts are not supported.
 */
class MenuBuilder implements Menu {
	private final Context context;
	/**
	 * Raw list that only ever receives ActionMenuItem instances, in insertion order; the casts to
	 * MenuItem on read rely on that.
	 */
	private final List items = new ArrayList();

	MenuBuilder(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public Resources getResources() {
		return context.getResources();
	}

	public MenuItem add(CharSequence title) {
		return add(0, 0, 0, title);
	}

	public MenuItem add(int titleRes) {
		return add(0, 0, 0, titleRes);
	}

	public MenuItem add(int groupId, int itemId, int order, int titleRes) {
		return add(groupId, itemId, order, context.getString(titleRes));
	}

	/**
	 * groupId is dropped here, so the group methods below have nothing to act on. Duplicate item
	 * ids are allowed, and findItem returns the first one added.
	 */
	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		ActionMenuItem item = new ActionMenuItem(this, itemId, order, title);
		items.add(item);
		return item;
	}

	public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
		throw new UnsupportedOperationException();
	}

	public SubMenu addSubMenu(CharSequence title) {
		throw new UnsupportedOperationException();
	}

	public SubMenu addSubMenu(int titleRes) {
		throw new UnsupportedOperationException();
	}

	public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
		throw new UnsupportedOperationException();
	}

	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
		throw new UnsupportedOperationException();
	}

	public void clear() {
		items.clear();
	}

	public void close() {
	}

	public MenuItem findItem(int id) {
		for (Object item : items) {
			if (((MenuItem) item).getItemId() == id) {
				return (MenuItem) item;
			}
		}
		return null;
	}

	/**
	 * An index outside 0..size()-1 throws IndexOutOfBoundsException from the list.
	 */
	public MenuItem getItem(int index) {
		return (MenuItem) items.get(index);
	}

	/**
	 * True whenever the list holds any item, whatever each item's own visibility.
	 */
	public boolean hasVisibleItems() {
		return !items.isEmpty();
	}

	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean performIdentifierAction(int id, int flags) {
		return false;
	}

	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		return false;
	}

	public void removeGroup(int groupId) {
	}

	/**
	 * An unknown id makes findItem return null, and removing null from the list leaves it
	 * unchanged.
	 */
	public void removeItem(int id) {
		items.remove(findItem(id));
	}

	public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
	}

	public void setGroupEnabled(int group, boolean enabled) {
	}

	public void setGroupVisible(int group, boolean visible) {
	}

	public void setQwertyMode(boolean isQwerty) {
	}

	public int size() {
		return items.size();
	}
}
