/*
 * Draws an action bar by hand on old platforms, inside a custom window title. Its container is
 * found by id and is cleared and rebuilt on every refreshMenu. Outside an action mode the bar
 * holds a home button followed by the custom view or a title text; during one it holds a done
 * button and a spacer. The actionMode and actionModeCallback fields are set here and cleared by
 * LegacyActionMode.finish. populateMenu, onMenuItemSelected and ItemClickListener read them to
 * send menu building and clicks to the mode callback instead of the activity.
 */
package org.torbevex.android.compat;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class LegacyActionBarDelegate extends ActionBarDelegate
{
	/**
	 * Non-null exactly while an action mode is active: set by startActionMode and cleared by
	 * LegacyActionMode.finish.
	 */
	ActionModeCompat actionMode;
	ActionModeCallback actionModeCallback;
	protected Set hiddenItemIds = new HashSet();
	/**
	 * Read by ItemClickListener: while false, home clicks are ignored; while true,
	 * createMenuButton also adds a back arrow beside home.
	 */
	boolean backIconEnabled = false;
	private int homeIconResId;

	private View customView;
	
	public LegacyActionBarDelegate(Activity activity, ActionBarConfig config)
	{
		super(activity, config);
		homeIconResId = config.getHomeIconResId();
	}

	/**
	 * Copies the menu's items into an array and sorts them by order value. Arrays.sort on objects
	 * is stable, so items with equal order keep their menu position.
	 */
	private MenuItem[] sortItems(MenuBuilder menu)
	{
		MenuItem[] result = new MenuItem[menu.size()];
		for(int i = 0; i < result.length; i++)
		{
			result[i] = menu.getItem(i);
		}
		Arrays.sort(result, new ItemOrderComparator(this));
		return result;
	}

	/**
	 * Builds one ImageButton for the item, appends it to the bar container and returns it. It
	 * returns null, with nothing added, when the container is not in the layout yet.
	 */
	private View createMenuButton(MenuItem item)
	{
		View result = null;
		final int itemId = item.getItemId();
		ViewGroup actionBar = getActionBarContainer();
		if(actionBar == null)
		{
			// Container is not in this view yet
			return null;
		}

		ImageButton button = new ImageButton(activity, null, itemId == android.R.id.home || itemId == ViewIds.menu_action_mode_complete ? ActionBarAttrs.actionbarCompatItemHomeStyle : ActionBarAttrs.actionbarCompatItemStyle);
		// Home is as wide as its content, other buttons take the fixed width dimension, and all of
		// them fill the bar's height.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemId == android.R.id.home ? ViewGroup.LayoutParams.WRAP_CONTENT : (int)activity.getResources().getDimension(ActionBarDimens.actionbar_compat_button_width), ViewGroup.LayoutParams.FILL_PARENT);
		button.setLayoutParams(params);
		button.setImageDrawable(item.getIcon());
		button.setScaleType(ImageView.ScaleType.CENTER);
		button.setContentDescription(item.getTitle());
		result = button;
		button.setOnClickListener(new ItemClickListener(this, itemId, item));

		if(itemId == android.R.id.home && backIconEnabled)
		{
			// Adding back icon
			TypedValue typedValue = new TypedValue();
			// With resolveRefs false, typedValue.data holds the referenced drawable id, which
			// setImageResource then loads.
			activity.getTheme().resolveAttribute(ActionBarAttrs.actionbarCompatBackIcon, typedValue, false);
			ImageView backIcon = new ImageView(activity);
			backIcon.setImageResource(typedValue.data);
			backIcon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
			backIcon.setOnClickListener(new BackIconClickListener(this, item));
			actionBar.addView(backIcon);

			// Excluding padding to ensure equal icons placement
			button.setPadding(0, button.getPaddingTop(), button.getPaddingRight(), button.getPaddingBottom());
		}

		// Added after any back arrow, so buttons appear in the order createMenuButton is called.
		actionBar.addView(button);
		
		return result;
	}

	/**
	 * Replaces the bar contents with a done button and a spacer. The spacer has zero width and
	 * weight 1, so it takes all leftover space and pushes later buttons to the far end.
	 */
	private void createActionModeBar()
	{
		ViewGroup actionBar = getActionBarContainer();
		if(actionBar != null)
		{
			actionBar.removeAllViews();
			TypedValue typedValue = new TypedValue();
			activity.getTheme().resolveAttribute(ActionBarAttrs.actionbarCompatActionModeIcon, typedValue, false);
			MenuBuilder menu = new MenuBuilder(activity);
			ActionMenuItem item = new ActionMenuItem(menu, ViewIds.menu_action_mode_complete, 0, null);
			item.setIcon(typedValue.data);
			createMenuButton(item);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.weight = 1;
			View spacer = new View(activity);
			spacer.setLayoutParams(layoutParams);
			actionBar.addView(spacer);
		}
	}

	/**
	 * Replaces the bar contents with the home button, then either the custom view or a title
	 * TextView. Both get zero width and weight 1, so they fill the space between home and the menu
	 * buttons.
	 */
	private void createTitleBar()
	{
		ViewGroup actionBar = getActionBarContainer();
		if(actionBar != null)
		{
			actionBar.removeAllViews();

			MenuBuilder menu = new MenuBuilder(activity);
			ActionMenuItem item = new ActionMenuItem(menu, android.R.id.home, 0, activity.getString(config.getHomeTitleResId()));
			item.setIcon(homeIconResId);
			createMenuButton(item);
			if(customView != null)
			{
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT);
				params.weight = 1;
				params.gravity |= Gravity.CENTER_VERTICAL;
				customView.setLayoutParams(params);
				actionBar.addView(customView);
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT);
				params.weight = 1;
				TextView title = new TextView(activity, null, ActionBarAttrs.actionbarCompatTitleStyle);
				// This id lets setTitle find the view later; while a custom view is shown, no view
				// has it and setTitle changes nothing.
				title.setId(ViewIds.actionbar_compat_title);
				title.setLayoutParams(params);
				title.setText(activity.getTitle());
				actionBar.addView(title);
			}
		}
	}

	private ViewGroup getActionBarContainer()
	{
		return (ViewGroup)activity.findViewById(ViewIds.actionbar_compat);
	}

	@Override
	public MenuInflater getMenuInflater(MenuInflater inflater)
	{
		return new ActionMenuInflater(this, activity, inflater);
	}

	@Override
	public ActionModeCompat startActionMode(ActionModeCallback callback)
	{
		// actionMode is set before invalidate(), which rebuilds the bar. That rebuild picks the
		// action-mode layout only while actionMode is non-null.
		actionMode = new LegacyActionMode(this, callback);
		actionModeCallback = callback;
		actionMode.invalidate();
		return actionMode;
	}

	@Override
	public void setHomeIcon(int iconRes)
	{
		homeIconResId = iconRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Window features can only be requested before the activity sets its content, so this call
		// has to come first; refreshMenu later fills the custom title with the bar layout.
		activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	}

	@Override
	public void populateMenu(Menu menu)
	{
		// Clearing first lets repeated calls rebuild the menu instead of appending to it. In
		// action mode the callback's create and prepare steps fill the menu; otherwise the
		// activity's options menu does.
		menu.clear();
		if(actionMode != null)
		{
			actionModeCallback.onCreateActionMode(actionMode, menu);
			actionModeCallback.onPrepareActionMode(actionMode, menu);
		} else {
			activity.onCreateOptionsMenu(menu);
		}
		for(Object itemId : hiddenItemIds)
		{
			// The set holds boxed ids, so each one is cast before lookup; ids absent from this
			// menu are skipped.
			MenuItem item = menu.findItem((Integer)itemId);
			if(item != null)
			{
				item.setVisible(false);
			}
		}
	}

	@Override
	public void setCustomView(View view)
	{
		// Takes effect at once by rebuilding the whole bar; null brings the title text back.
		this.customView = view;
		refreshMenu(null);
	}

	@Override
	protected void setTitle(CharSequence title, int color)
	{
		TextView titleView = (TextView)activity.findViewById(ViewIds.actionbar_compat_title);
		if(titleView != null)
		{
			titleView.setText(title);
		}
	}

	@Override
	public void setBackIconEnabled(boolean backIconEnabled)
	{
		this.backIconEnabled = backIconEnabled;
	}

	/**
	 * Returns false when no action mode is active. Otherwise it ends the mode through
	 * finish(), which clears the mode state and rebuilds the bar.
	 */
	@Override
	public boolean finishActionMode()
	{
		if(actionMode == null)
		{
			return false;
		} else {
			actionMode.finish();
			return true;
		}

	}

	@Override
	public boolean onMenuItemSelected(MenuItem item)
	{
		// In action mode clicks go to the mode callback; otherwise the base class returns false.
		return actionMode == null ? super.onMenuItemSelected(item) : actionModeCallback.onActionItemClicked(actionMode, item);
	}

	@Override
	public void refreshMenu(Bundle outState)
	{
		// The steps run in this order: the custom title layout is installed before the container
		// is looked up, the bar is rebuilt from the current actionMode state, then a fresh
		// MenuBuilder is created and prepared by the activity and its items are visited by order
		// value.
		hiddenItemIds.clear();
		Window window = activity.getWindow();
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.actionbar_compat);
		if(actionMode == null)
		{
			createTitleBar();
		} else {
			createActionModeBar();
		}

		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(0, menu);
		activity.onPrepareOptionsMenu(menu);
		MenuItem[] items = sortItems(menu);
		for(MenuItem item : items)
		{
			if(hiddenItemIds.contains(item.getItemId()))
			{
				createMenuButton(item);
			}
		}
	}
}
