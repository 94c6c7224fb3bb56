/*
 * Base activity that puts the shared options menu on its subclasses and handles each of its items:
 * sleep toggle, add dialog, browser, settings, tips, feedback mail, buy-pro dialog, tools and
 * about. It creates a com.b.c.e before super.onCreate, calls its b() right after, and calls its
 * a() in onDestroy; callers through HelperProvider get the same instance from getHelper. The home
 * icon and the sleep menu item both follow SleepSettings and the result of licenseManager.c().
 * Toggling sleep updates the icon at once, and the menu item on its next prepare.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.AboutDialog;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.AddLoadingDialogFragment;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.BuyProDialog;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.ToolsDialogFragment;
import org.teldavio.honey.idm.internet.download.manager.management.settings.SleepSettings;
import org.teldavio.honey.idm.internet.download.manager.management.util.SecureConfig;

public class CommonMenuActivity extends ThemedActivity implements HelperProvider {

	/**
	 * The only dialog id onCreateDialog builds; any other id gets null back.
	 */
	private static int progressDialogId = R.id.dialog_log_progress;

	protected com.b.c.e licenseManager;

	/**
	 * The tag comes from SecureConfig, called with "IDM" as its second argument, and then takes a
	 * fixed version text and the subject. When aLicenseManager.c() is true, "Pro" is joined to the
	 * tag with no space. So if the lookup yields IDM, the subject is "IDMPro v6.29.8 Feedback" in
	 * that case and "IDM v6.29.8 Feedback" otherwise.
	 */
	private static String buildFeedbackSubject(Context context, com.b.c.e aLicenseManager, String subject) {
		SecureConfig c = new SecureConfig(context);
		String tag = c.getValue(
			"-b534062d7ee0eb484aadbfb5a1876f8",
			"IDM"
		);
		if (aLicenseManager.c()) {
			tag = tag + "Pro v6.29.8 " + subject;
		} else {
			tag = tag + " v6.29.8 " + subject;
		}
		return tag;
	}

	/**
	 * ACTION_SENDTO with a mailto URI is only matched by mail apps. If none is installed, the
	 * ActivityNotFoundException is caught and a toast is shown instead of the activity crashing.
	 */
	private void sendFeedback() {
		Intent email = new Intent(Intent.ACTION_SENDTO);
		email.setData(Uri.parse("mailto:feedback@app.example"));
		email.putExtra(Intent.EXTRA_SUBJECT, buildFeedbackSubject(this, licenseManager, "Feedback"));
		try {
			startActivity(email);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.no_email_client_found, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public com.b.c.e getHelper() {
		return licenseManager;
	}

	/**
	 * Sleep is checked first, so a sleeping app shows the grey icon even when licenseManager.c()
	 * returns true.
	 */
	protected void updateLaunchIcon() {
		// Update launch icon
		if (SleepSettings.isSleeping(this)) {
			getDelegate().setHomeIcon(R.drawable.ic_launcher_grey);
		} else if (licenseManager.c()) {
			getDelegate().setHomeIcon(R.drawable.ic_launcher_pro);
		} else {
			getDelegate().setHomeIcon(R.drawable.ic_launcher);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so getHelper and updateLaunchIcon never see null once
		// onCreate has begun.
		licenseManager = new com.b.c.e(this);
		super.onCreate(savedInstanceState);
		// b() runs only after super.onCreate; a() in onDestroy is its counterpart.
		licenseManager.b();
		// Update launch icon
		updateLaunchIcon();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		if (id == progressDialogId) {
			result = new ProgressDialog(this);
			ProgressDialog dialog = (ProgressDialog) result;
			dialog.setMessage(getString(R.string.collecting_logs));
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater infater = this.getMenuInflater();
		infater.inflate(R.menu.common_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and pairs with the b() call made in onCreate.
		licenseManager.a();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items break instead of returning, so the superclass still sees every item and
		// its return value is the result.
		switch (item.getItemId()) {
			case R.id.menu_sleep:
				// Flips the stored sleep flag and refreshes the home icon at once. The sleep
				// item's title and icon change in onPrepareOptionsMenu the next time the menu is
				// prepared.
				SleepSettings.setSleeping(this, !SleepSettings.isSleeping(this));
				updateLaunchIcon();
				break;
			case R.id.menu_add:
				AddLoadingDialogFragment.builder().build().showAddDialog(getSupportFragmentManager());
				break;
			case R.id.menu_browser:
				// FLAG_ACTIVITY_NEW_TASK is set on the intent returned by the
				// BetterBrowserActivity_ builder before it is started.
				startActivity(
					BetterBrowserActivity_.createIntentBuilder(this).getIntent()
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				);
				break;
			case R.id.menu_settings:
				startActivity(new Intent(this, LoaderDroidPreferencesActivity.class));
				break;
			case R.id.menu_tips:
				startActivity(new Intent(this, TipsAndTricksActivity.class));
				break;
			case R.id.menu_feedback:
				sendFeedback();
				break;
			case R.id.menu_buy_pro:
				BuyProDialog.showBuyProFragment(getSupportFragmentManager(), R.string.menu_upgrade_to_pro);
				break;
			case R.id.menu_tools:
				// Tools and about are added as fragments under the tags "tools" and "about", not
				// through showDialog.
				getSupportFragmentManager().beginTransaction().add(
					new ToolsDialogFragment(),
					"tools"
				).commit();
				break;
			case R.id.menu_about:
				getSupportFragmentManager().beginTransaction().add(
					new AboutDialog(),
					"about"
				).commit();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Hide the Buy Pro menu item if already pro
		MenuItem buyItem = menu.findItem(R.id.menu_buy_pro);
		if (buyItem != null) {
			// Buy Pro stays visible only while licenseManager.c() returns false.
			buyItem.setVisible(!licenseManager.c());
		}
		// Change title/icon of sleep menu item
		MenuItem sleepModeMenuItem = menu.findItem(R.id.menu_sleep);
		// If the inflated menu has no sleep item, one is added in group 0 with order 4, so the
		// title and icon logic below always has an item to work on.
		if (sleepModeMenuItem == null) {
			sleepModeMenuItem = menu.add(
				0,
				R.id.menu_sleep,
				4,
				R.string.menu_sleep
			);
		}
		// The title names the action the next tap will take: wake up while sleeping, sleep
		// otherwise.
		if (SleepSettings.isSleeping(this)) {
			sleepModeMenuItem.setTitle(R.string.menu_wakeup);
			sleepModeMenuItem.setIcon(R.drawable.ic_menu_sleepmode_off);
		} else {
			sleepModeMenuItem.setTitle(R.string.menu_sleep);
			sleepModeMenuItem.setIcon(R.drawable.ic_menu_sleepmode_on);
		}
		// Returns true whatever the superclass returned, so the menu is shown.
		return true;
	}

}
