/*
 * Runs an in-app browser whose container view holds fixed start page, history, bookmarks and
 * tabs-list fragments, plus one BrowserFragment per open window, with at most one of them visible
 * at a time. currentFragmentTag names the visible fragment. showFragment hides that fragment,
 * shows the next one and refreshes the menu, and URL selection, new windows, closing windows and
 * the back key all switch views through it. New windows are registered with the tabs fragment,
 * which answers window counts, lookups by URL and the window tags used after recreation.
 * REPLACE_LINK mode adds a link-change dialog at start and changes back-key handling.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.ChangeLinkDialogFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.BrowserFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.BrowserHistoryFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.BookmarksFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.BrowserSnapshotsFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.BrowserStartPageFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.BrowserTabsFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.OnMessageListener;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.OnTitleChangedListener;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.OnUrlSelectedListener;
import org.teldavio.honey.idm.internet.download.manager.management.tasks.StartupTask;
import org.teldavio.honey.idm.internet.download.manager.management.views.LDBanner;

public class BrowserActivity extends ThemedActivity implements HelperProvider,
		OnUrlSelectedListener, OnMessageListener, OnTitleChangedListener {

	/**
	 * Created and given b() in onCreate, passed to StartupTask, and given a() in onDestroy;
	 * getHelper hands out this same instance, and updateBanner drops the banner when its c() is
	 * true.
	 */
	private com.b.c.e helper;

	private BrowserHistoryFragment historyFragment;
	private BookmarksFragment bookmarksFragment;
	private BrowserTabsFragment windowsFragment;
	private BrowserStartPageFragment startPageFragment;
	/**
	 * Tag of the fragment now visible in the container, or null when none is. It is saved under
	 * "mCurrFragment" and read back in onCreate, and its "browser_fragment" prefix decides which
	 * menus onCreateOptionsMenu inflates.
	 */
	private String currentFragmentTag;
	/**
	 * Null means no ad; onPause, onResume and onDestroy forward to it only when it is set.
	 */
	LDBanner banner;

	/**
	 * NORMAL unless changed; REPLACE_LINK makes handleStartIntent add ChangeLinkDialogFragment and
	 * lets back finish while one window is open.
	 */
	BrowserMode browserMode = BrowserMode.NORMAL;
	long replaceItemId;
	String replaceItemType;
	long replaceContentLength;
	boolean replaceWarnOnAnotherContent;
	/**
	 * Set by handleStartIntent after its first run, so the intent link opens a window only once.
	 */
	boolean initialized;


    /**
     * Switches the component named below on or off through the application's PackageManager;
     * DONT_KILL_APP keeps the running process alive after the change.
     */
    public static void setLauncherEnabled(Context context, boolean enabled) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        int state = enabled
                ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        pm.setComponentEnabledSetting(new ComponentName(context,"org.teldavio.honey.idm.internet.download.manager.management.activities.BetterBrowserActivity.Launcher"),
                state, PackageManager.DONT_KILL_APP);
    }
    /**
     * Only an explicit ENABLED state counts, so a component that was never toggled reports
     * COMPONENT_ENABLED_STATE_DEFAULT and returns false here.
     */
    public static boolean isLauncherEnabled(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        int state = pm.getComponentEnabledSetting(new ComponentName(context,"org.teldavio.honey.idm.internet.download.manager.management.activities.BetterBrowserActivity.Launcher"));
        return (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

	/**
	 * A share intent (ACTION_SEND) yields the Uri found by
	 * AddLoadingActivity.getUriFromSendIntent, or null when there is none; any other intent yields
	 * its data string. Both handleStartIntent and onBackPressed read it.
	 */
	private String getIntentLink() {
		String link;
		Intent intent = getIntent();
		if (Intent.ACTION_SEND.equals(intent.getAction())) {
			Uri uri = AddLoadingActivity.getUriFromSendIntent(this, intent);
			link = uri == null ? null : uri.toString();
		} else {
			link = getIntent().getDataString();
		}
		return link;
	}

	private Fragment getCurrentFragment() {
		return getSupportFragmentManager().findFragmentByTag(this.currentFragmentTag);
	}

	private void showWindowMenu() {
		this.windowsFragment.showWindowMenu();
	}

	/**
	 * Asks only while the tabs fragment still holds windows. Yes finishes through
	 * ExitDialogListener and No just closes the dialog; with no windows the activity finishes at
	 * once.
	 */
	private void confirmExit() {
		if (this.windowsFragment.hasWindows()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.confirm_action);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setMessage(R.string.confirm_exit_from_browser);
			builder.setPositiveButton(android.R.string.yes,
					new ExitDialogListener(this));
			builder.setNegativeButton(android.R.string.no, null);
			builder.create().show();
		} else {
			finish();
		}
	}

	@Override
	public int getHomeIconResId() {
		return R.drawable.ic_menu_browser_white;
	}

	@Override
	public void onMessage(Message message) {
		// Each message gets a fresh window, which receives it through openWindow.
		this.showNewBrowserFragment().openWindow(message);
	}

	/**
	 * With no transaction given, builds one with slide animations. A caller's transaction instead
	 * carries its own pending add or remove, so everything commits together. f must already be
	 * added with a tag, because that tag becomes currentFragmentTag.
	 */
	public void showFragment(final Fragment f, android.support.v4.app.FragmentTransaction trans) {
		if (trans == null) {
			trans = getSupportFragmentManager().beginTransaction();
			trans.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
		if (this.currentFragmentTag != null) {
			trans.hide(getCurrentFragment());
		}
		trans.show(f);
		trans.commit();
		this.currentFragmentTag = f.getTag();
		getDelegate().refreshMenu(null);
	}

	/**
	 * The title follows only the visible fragment, so titles from background windows are ignored.
	 */
	@Override
	public void onPageTitleChanged(String title, BrowserFragment fragment) {
		Fragment cur = getCurrentFragment();
		if (cur == fragment) {
			setTitle(title);
		}
	}

	/**
	 * Removes one window from the manager and from the tabs fragment in a single transaction. With
	 * closeAll, nothing is shown afterwards and the window list opens under the tabs title;
	 * otherwise the start page is shown in the same transaction.
	 */
	public void removeFragment(final BrowserFragment f, boolean closeAll) {
		android.support.v4.app.FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out);
		trans.remove(f);
		this.windowsFragment.removeWindow(f);
		// Clearing the tag keeps showFragment below from trying to hide the fragment just removed.
		if (this.currentFragmentTag == f.getTag()) {
			this.currentFragmentTag = null;
		}
		if (closeAll) {
			this.showWindowMenu();
			getDelegate().refreshMenu(null);
			setTitle(R.string.browser_tabs);
			// showFragment is not called on this path, so the transaction is committed here.
			trans.commit();
		} else {
			showFragment(this.startPageFragment, trans);
		}
	}

	@Override
	public void onUrlSelected(String url) {
		Fragment cur = getCurrentFragment();
		if (cur instanceof BrowserFragment) {
			BrowserFragment bf = (BrowserFragment) cur;
			bf.loadAddress(url);
		} else {
			BrowserFragment bf = this.windowsFragment.findWindowByUrl(url);
			if (bf == null) {
				this.showNewBrowserFragment().loadAddress(url);
			} else {
				showFragment(bf, null);
			}
		}
	}

	@Override
	public com.b.c.e getHelper() {
		return this.helper;
	}

	/**
	 * resolveRefs is false, so for a reference-valued attribute tv.data holds the referenced
	 * resource id.
	 */
	public int resolveMenuIconRes() {
		TypedValue tv = new TypedValue();
		getTheme().resolveAttribute(R.attr.ld_iconMenuBrowser, tv, false);
		return tv.data;
	}

	/**
	 * Drops the banner when none exists or helper.c() is true; otherwise hands it to
	 * LoaderDroid.attachBanner with this activity's fragment manager.
	 */
	void updateBanner() {
		if (this.banner == null || this.helper.c()) {
			this.banner = null;
		} else {
			LoaderDroid.attachBanner(this.banner, getSupportFragmentManager());
		}
	}

	/**
	 * Opens the intent link, if any, in a new window, and in REPLACE_LINK mode adds
	 * ChangeLinkDialogFragment without a container; initialized makes later calls do nothing.
	 */
	void handleStartIntent() {
		if (!this.initialized) {
			String link = getIntentLink();
			if (link != null) {
				this.showNewBrowserFragment().loadAddress(link);
			}
			if (this.browserMode == BrowserMode.REPLACE_LINK) {
				ChangeLinkDialogFragment df = new ChangeLinkDialogFragment();
				this.getSupportFragmentManager().beginTransaction()
						.add(df, null).commit();
			}
			this.initialized = true;
		}
	}

	/**
	 * The tag starts with "browser_fragment", which onCreateOptionsMenu checks, and appends a
	 * random number and the current time so each window tag differs and findFragmentByTag can
	 * reach it. The add shares one commit with the hide and show done in showFragment.
	 */
	public BrowserFragment showNewBrowserFragment() {
		BrowserFragment f = new BrowserFragment();
		android.support.v4.app.FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		trans.add(R.id.container, f, "browser_fragment" + Math.random() + "_"
				+ System.currentTimeMillis());
		trans.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		this.showFragment(f, trans);
		// The title stays empty until the page reports its URL, then its title, through onPageTitleChanged.
		setTitle(null);
		// Registering makes the window count toward getWindowCount and lets findWindowByUrl and
		// getWindowKeys find it.
		this.windowsFragment.addWindow(f);
		return f;
	}

	public void showBookmarks() {
		this.showFragment(this.bookmarksFragment, null);
	}

	public void showHistory() {
		this.showFragment(this.historyFragment, null);
	}

	public void requestExit() {
		this.confirmExit();
	}

	@Override
	public void onBackPressed() {
		Fragment f = getCurrentFragment();
		if (f instanceof BrowserFragment
				&& ((BrowserFragment) f).goBack()) {
			// the browser page went back in its own history
		} else {
			switch (this.getBrowserMode()) {
			// With more than one window there is no break, so control continues into the NORMAL
			// check.
			case REPLACE_LINK:
				if (this.windowsFragment.getWindowCount() <= 1) {
					finish();
					break;
				}
			// Without a link, or with several windows, control falls through to default.
			case NORMAL:
				String link = getIntentLink();
				if (!TextUtils.isEmpty(link)
						&& this.windowsFragment.getWindowCount() <= 1) {
					finish();
					break;
				}
			default:
				this.showWindowMenu();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.helper = new com.b.c.e(this);
		this.helper.b();

		getDelegate().setHomeIcon(resolveMenuIconRes());
		getDelegate().setBackIconEnabled(true);

		this.startPageFragment = (BrowserStartPageFragment) getSupportFragmentManager()
				.findFragmentByTag("start_page_fragment");
		this.historyFragment = (BrowserHistoryFragment) getSupportFragmentManager()
				.findFragmentByTag("history_fragment");
		this.bookmarksFragment = (BookmarksFragment) getSupportFragmentManager()
				.findFragmentByTag("bookmarks_fragment");
		this.windowsFragment = (BrowserTabsFragment) getSupportFragmentManager()
				.findFragmentByTag("windows_fragment");
		android.support.v4.app.FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

		if (this.startPageFragment == null) {
			this.startPageFragment = new BrowserStartPageFragment();
			trans.add(R.id.container, this.startPageFragment,
					"start_page_fragment");
		}
		if (this.historyFragment == null) {
			this.historyFragment = new BrowserHistoryFragment();
			trans.add(R.id.container, this.historyFragment, "history_fragment");
		}
		if (this.bookmarksFragment == null) {
			this.bookmarksFragment = new BookmarksFragment();
			trans.add(R.id.container, this.bookmarksFragment,
					"bookmarks_fragment");
		}
		if (this.windowsFragment == null) {
			this.windowsFragment = new BrowserTabsFragment();
			trans.add(R.id.container, this.windowsFragment, "windows_fragment");
		}
		// Added without a container view and only once, found again by its tag.
		if (getSupportFragmentManager()
				.findFragmentByTag("browser_snapshots") == null) {
			trans.add(BrowserSnapshotsFragment.create(),
					"browser_snapshots");
		}
		trans.hide(this.historyFragment).hide(this.bookmarksFragment)
				.hide(this.windowsFragment);
		trans.commit();
		// Runs the commit now so the fragments are attached before getWindowKeys and
		// findFragmentByTag are used below.
		getSupportFragmentManager().executePendingTransactions();

		// Null makes the first showFragment hide nothing.
		this.currentFragmentTag = null;

		if (savedInstanceState != null) {
			android.support.v4.app.FragmentTransaction restoreTrans = getSupportFragmentManager().beginTransaction();
			// Each restored window is hidden first so only the saved fragment ends up visible.
			for (String tag : this.windowsFragment.getWindowKeys()) {
				Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
				restoreTrans.hide(f);
			}
			String tag = savedInstanceState.getString("mCurrFragment");
			BrowserActivity.this.showFragment(
					getSupportFragmentManager().findFragmentByTag(tag), restoreTrans);
		} else {
			BrowserActivity.this.showFragment(this.startPageFragment, null);
		}

		StartupTask.start(this, this.helper, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.browser_activity_menu, menu);
		if (this.currentFragmentTag != null
				&& this.currentFragmentTag.startsWith("browser_fragment")) {
			getMenuInflater().inflate(R.menu.browser_menu, menu);
		}
		if (this.currentFragmentTag != null
				&& "history_fragment".equals(this.currentFragmentTag)) {
			getMenuInflater().inflate(R.menu.browser_history_menu, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.banner != null) {
			this.banner.destroyAd();
			this.banner = null;
		}
		// Pairs with the b() call in onCreate.
		this.helper.a();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR ? super.onKeyDown(keyCode, event)
				: keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(
						keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			handled = super.onKeyUp(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// older platforms do not dispatch onBackPressed() themselves
			this.onBackPressed();
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case android.R.id.home:
		case R.id.menu_windows_list:
			showWindowMenu();
			handled = true;
			break;
		default:
			handled = super.onMenuItemSelected(featureId, item);
			break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.banner != null) {
			this.banner.pauseAd();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.banner != null) {
			this.banner.resumeAd();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate to show the same fragment after recreation.
		outState.putString("mCurrFragment", this.currentFragmentTag);
	}

	@Override
	protected void onStart() {
		super.onStart();
		com.google.b.a.a.p.a().a(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		com.google.b.a.a.p.a().b(this);
	}

	public BrowserMode getBrowserMode() {
		return browserMode;
	}

	public long getReplaceItemId() {
		return replaceItemId;
	}

	public String getReplaceItemType() {
		return replaceItemType;
	}

	public long getReplaceContentLength() {
		return replaceContentLength;
	}

	public boolean getReplaceWarnOnAnotherContent() {
		return replaceWarnOnAnotherContent;
	}

	public void showStartPage() {
		this.showFragment(this.startPageFragment, null);
	}


}
