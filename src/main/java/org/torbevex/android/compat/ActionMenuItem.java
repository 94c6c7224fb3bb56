/*
 * A minimal in-memory MenuItem that stores only an id, order, title, condensed title, icon and
 * enabled flag. The other setters return this without recording anything, and their getters report
 * fixed values such as false, 0 or null. The owning menu is used lazily, to load a drawable from
 * an icon resource id and to look up a title string resource.
 */
package org.torbevex.android.compat;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class ActionMenuItem implements MenuItem {
	
	private CharSequence title;
	private final int itemId;
	private final int order;
	private MenuBuilder menu;
	/**
	 * The icon is held either as a resource id or as a drawable; each setIcon overload clears the
	 * other, so at most one is set, and a resource id of zero means none.
	 */
	private int iconResId = 0;
	private Drawable icon;
	private boolean enabled = true;

	private CharSequence titleCondensed;
	
	public ActionMenuItem(MenuBuilder menu, int itemId, int order, CharSequence title) {
		this.menu = menu;
		this.itemId = itemId;
		this.order = order;
		this.title = title;
	}
	
	public boolean collapseActionView() {
		return false;
	}

	public boolean expandActionView() {
		return false;
	}

	public ActionProvider getActionProvider() {
		return null;
	}

	public View getActionView() {
		return null;
	}

	public char getAlphabeticShortcut() {
		return 0;
	}

	public int getGroupId() {
		return 0;
	}

	public Drawable getIcon() {
		// A set drawable wins. Otherwise a nonzero resource id is loaded from the menu's resources
		// on every call, and with neither set the result is null.
		return icon != null ? icon : (iconResId != 0 ? menu.getResources().getDrawable(iconResId) : null);
	}

	public Intent getIntent() {
		return null;
	}

	public int getItemId() {
		return itemId;
	}

	public ContextMenu.ContextMenuInfo getMenuInfo() {
		return null;
	}

	public char getNumericShortcut() {
		return 0;
	}

	public int getOrder() {
		return order;
	}

	public SubMenu getSubMenu() {
		return null;
	}

	public CharSequence getTitle() {
		return title;
	}

	public CharSequence getTitleCondensed() {
		// Falls back to the full title while no condensed title has been set.
		return titleCondensed != null ? titleCondensed : title;
	}

	public boolean hasSubMenu() {
		return false;
	}

	public boolean isActionViewExpanded() {
		return false;
	}

	public boolean isCheckable() {
		return false;
	}

	public boolean isChecked() {
		return false;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isVisible() {
		return true;
	}

	public MenuItem setActionProvider(ActionProvider actionProvider) {
		return this;
	}

	public MenuItem setActionView(int resId) {
		return this;
	}

	public MenuItem setActionView(View view) {
		return this;
	}

	public MenuItem setAlphabeticShortcut(char alphaChar) {
		return this;
	}

	public MenuItem setCheckable(boolean checkable) {
		return this;
	}

	public MenuItem setChecked(boolean checked) {
		return this;
	}

	public MenuItem setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	/**
	 * Drops any drawable so that getIcon uses this id; passing 0 leaves the item with no icon at
	 * all.
	 */
	public MenuItem setIcon(int iconRes) {
		icon = null;
		iconResId = iconRes;
		return this;
	}

	public MenuItem setIcon(Drawable icon) {
		iconResId = 0;
		this.icon = icon;
		return this;
	}

	public MenuItem setIntent(Intent intent) {
		return this;
	}

	public MenuItem setNumericShortcut(char numericChar) {
		return this;
	}

	public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
		return this;
	}

	public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
		return this;
	}

	public MenuItem setShortcut(char numericChar, char alphaChar) {
		return this;
	}

	public void setShowAsAction(int actionEnum) {
	}

	public MenuItem setShowAsActionFlags(int actionEnum) {
		return this;
	}

	/**
	 * Looks up the string through the owning menu's context, so this overload dereferences menu.
	 */
	public MenuItem setTitle(int title) {
		return setTitle(menu.getContext().getString(title));
	}

	public MenuItem setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	public MenuItem setTitleCondensed(CharSequence title) {
		this.titleCondensed = title;
		return this;
	}

	public MenuItem setVisible(boolean visible) {
		return this;
	}
}
