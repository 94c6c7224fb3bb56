/*
 * Lightweight MenuItem produced during inflation into a MenuCollector. Only the id, text title and
 * icon resource are kept, and toActionItem copies them into an ActionItem.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * Item of a MenuCollector: keeps the id, title and icon resource that toActionItem hands on.
 * Other setters return this with no effect, as MenuInflater chains them.
 */
class MenuEntry implements MenuItem {
	private final int itemId;
	private CharSequence title;
	/**
	 * Stays 0 until setIcon(int) is called; a Drawable icon is not kept.
	 */
	private int iconResId;

	MenuEntry(int itemId, CharSequence title) {
		this.itemId = itemId;
		this.title = title;
	}

	/**
	 * Builds a new ActionItem on each call. A null title gives a null label, and any other
	 * CharSequence is flattened with toString, which drops styling.
	 */
	public ActionItem toActionItem() {
		ActionItem result = new ActionItem();
		result.actionId = itemId;
		result.label = title == null ? null : title.toString();
		result.iconResId = iconResId;
		return result;
	}

	public int getItemId() {
		return itemId;
	}

	/**
	 * Group and order are always 0, so entries carry no grouping or sort order of their own.
	 */
	public int getGroupId() {
		return 0;
	}

	public int getOrder() {
		return 0;
	}

	public MenuItem setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	/**
	 * Resource titles are refused with UnsupportedOperationException, so a title must arrive as
	 * resolved text.
	 */
	public MenuItem setTitle(int title) {
		throw new UnsupportedOperationException();
	}

	public CharSequence getTitle() {
		return title;
	}

	public MenuItem setTitleCondensed(CharSequence title) {
		return this;
	}

	/**
	 * No separate condensed title is kept; the full title is returned.
	 */
	public CharSequence getTitleCondensed() {
		return title;
	}

	public MenuItem setIcon(Drawable icon) {
		return this;
	}

	public MenuItem setIcon(int iconRes) {
		iconResId = iconRes;
		return this;
	}

	/**
	 * Always null, even after setIcon(int); the icon is available only as a resource id, through
	 * toActionItem.
	 */
	public Drawable getIcon() {
		return null;
	}

	public MenuItem setIntent(Intent intent) {
		return this;
	}

	public Intent getIntent() {
		return null;
	}

	public MenuItem setShortcut(char numericChar, char alphaChar) {
		return this;
	}

	public MenuItem setNumericShortcut(char numericChar) {
		return this;
	}

	public char getNumericShortcut() {
		return 0;
	}

	public MenuItem setAlphabeticShortcut(char alphaChar) {
		return this;
	}

	public char getAlphabeticShortcut() {
		return 0;
	}

	public MenuItem setCheckable(boolean checkable) {
		return this;
	}

	public boolean isCheckable() {
		return false;
	}

	public MenuItem setChecked(boolean checked) {
		return this;
	}

	public boolean isChecked() {
		return false;
	}

	public MenuItem setVisible(boolean visible) {
		return this;
	}

	/**
	 * Reports visible, and isEnabled reports enabled, whatever the matching setters were given,
	 * since they store nothing.
	 */
	public boolean isVisible() {
		return true;
	}

	public MenuItem setEnabled(boolean enabled) {
		return this;
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean hasSubMenu() {
		return false;
	}

	public SubMenu getSubMenu() {
		return null;
	}

	public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
		return this;
	}

	public ContextMenu.ContextMenuInfo getMenuInfo() {
		return null;
	}

	public void setShowAsAction(int actionEnum) {
	}

	public MenuItem setShowAsActionFlags(int actionEnum) {
		return this;
	}

	public MenuItem setActionView(View view) {
		return this;
	}

	public MenuItem setActionView(int resId) {
		return this;
	}

	public View getActionView() {
		return null;
	}

	public MenuItem setActionProvider(ActionProvider actionProvider) {
		return this;
	}

	public ActionProvider getActionProvider() {
		return null;
	}

	public boolean expandActionView() {
		return false;
	}

	public boolean collapseActionView() {
		return false;
	}

	public boolean isActionViewExpanded() {
		return false;
	}

	public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
		return this;
	}
}
