/*
 * Shows the tips from TipsManager as pages of a ViewPager, with a spinner in the action bar that
 * lists them. Each page is a fragment built from its tip's class and given its layout id. On
 * creation the activity builds a com.b.c.e, calls its b(), hands it to TipsManager, calls
 * advanceToUnshownTip and opens the page from currentPage(). Back and the home button both go
 * through onBackPressed, which shows a dialog while tips.hasUnshownTip() is true and finishes
 * otherwise.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.adapters.TipsManager;
import org.teldavio.honey.idm.internet.download.manager.management.adapters.TipItem;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;
import org.teldavio.honey.idm.internet.download.manager.management.util.PlusOneHelper;
import org.torbevex.android.compat.CompatFragmentActivity;

public class TipsAndTricksActivity extends CompatFragmentActivity implements HelperProvider {

	private ViewPager tipsPager;
	/**
	 * One fragment per tip in TipsManager order; the array is empty if any fragment cannot be
	 * created.
	 */
	Fragment[] fragments;
	Spinner tipSpinner;
	AlertDialog dialog;

	TipsManager tips;

	private com.b.c.e licenseManager;
	private PlusOneHelper plusOneHelper = PlusOneHelper.createNoOp();

	/**
	 * Each fragment is made through its class's no-argument constructor and gets the tip's layout
	 * under the "layoutId" key. If any tip fails, the exception ends the loop and is thrown to the
	 * caller.
	 */
	private Fragment[] createFragments(TipsManager tips) throws InstantiationException, IllegalAccessException {
		int count = tips.tipCount();
		Fragment[] result = new Fragment[count];
		for (int i = 0; i < count; i++) {
			TipItem tip = tips.getTip(i);
			Fragment fragment = (Fragment) tip.fragmentClass.newInstance();
			Bundle args = new Bundle();
			args.putInt("layoutId", tip.layoutId);
			fragment.setArguments(args);
			result[i] = fragment;
		}
		return result;
	}

	private Spinner createTipSpinner() {
		Spinner result = new Spinner(this);
		result.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		result.setAdapter(new TipsSpinnerAdapter(this, tips));
		result.setOnItemSelectedListener(new ItemSelectListener(this));
		return result;
	}

	void showTip(int index) {
		tipsPager.setCurrentItem(index);
	}

	@Override
	public int getHomeIconResId() {
		return R.drawable.ic_launcher;
	}

	@Override
	public int getHomeTitleResId() {
		return R.string.tips_tricks_dialog_title;
	}

	@Override
	public com.b.c.e getHelper() {
		return licenseManager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate, as in ThemedActivity, because this class extends
		// CompatFragmentActivity directly.
		setTheme(GeneralSettings.getThemeStyle(this));
		super.onCreate(savedInstanceState);
		
		licenseManager = new com.b.c.e(this);
		licenseManager.b();

		// tips must be assigned before createTipSpinner, whose adapter reads this field.
		tips = new TipsManager(this, licenseManager);

		getDelegate().setBackIconEnabled(true);
		getDelegate().setCustomView(tipSpinner = createTipSpinner());

		// When licenseManager.c() returns true, the pro icon and title replace those from
		// getHomeIconResId and getHomeTitleResId.
		if (licenseManager.c()) {
			getDelegate().setHomeIcon(R.drawable.ic_launcher_pro);
			this.setTitle(R.string.app_name_pro);
		}

		try {
			fragments = createFragments(tips);
		} catch (Exception e) {
			fragments = new Fragment[0];
		}

		setContentView(R.layout.a_tips);
		tipsPager = (ViewPager) findViewById(R.id.tips_pager);
		tipsPager.setAdapter(new TipsPagerAdapter(this, getSupportFragmentManager()));
		ViewPager.SimpleOnPageChangeListener pageListener = new TipsPageChangeListener(this);
		tipsPager.setOnPageChangeListener(pageListener);

		tips.advanceToUnshownTip();
		int startPage = tips.currentPage();

		tipsPager.setCurrentItem(startPage, false);
		// The listener is called by hand so it also runs for the start page when setCurrentItem
		// reports no change, as with page 0 on a new pager.
		pageListener.onPageSelected(startPage);

		plusOneHelper.initialize(this);
		plusOneHelper.attachDefault(this.findViewById(R.id.tips_and_tricks));
	}

	/**
	 * Builds the unread-tips prompt for any id; onBackPressed asks for it with id 1. It can't be
	 * cancelled. Yes has no listener and so only dismisses it, No goes to DialogClickListener, and
	 * the dialog is kept in the dialog field.
	 */
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.remind_unread_tips_text);
		builder.setIcon(R.drawable.ic_newtip);
		builder.setTitle(R.string.unread_tips_title);
		builder.setPositiveButton(R.string.button_yes, null);
		builder.setNegativeButton(R.string.button_no, new DialogClickListener(this));
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogDismissListener(this));
		this.dialog = dialog;
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.tips_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		licenseManager.a();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Read before the switch. The previous-tip item moves only when the pager is not already
		// on the first page.
		int currentItem = tipsPager.getCurrentItem();
		switch (item.getItemId()) {
			// The home icon enabled in onCreate takes the same path as the back key.
			case android.R.id.home:
				this.onBackPressed();
				break;
			case R.id.menu_prev_tip:
				if (currentItem > 0) {
					tipsPager.setCurrentItem(currentItem - 1);
				}
				break;
			case R.id.menu_next_tip:
				if (currentItem < (fragments.length - 1)) {
				}
				tipsPager.setCurrentItem(currentItem + 1);
				break;
			default:
				// Only items not handled above reach the superclass; handled ones return true.
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	public void onResume() {
		super.onResume();
		plusOneHelper.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The same paired calls as in ThemedActivity's onStart and onStop.
		com.google.b.a.a.p.a().a(this);
		plusOneHelper.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		com.google.b.a.a.p.a().b(this);
		plusOneHelper.onPause();
	}

	@Override
	public void onBackPressed() {
		if (tips.hasUnshownTip()) {
			// showDialog(1) builds the dialog through onCreateDialog the first time and reuses it
			// after that.
			showDialog(1);
		} else {
			finish();
		}
	}

}
