/*
 * Base activity that applies the theme from GeneralSettings before the superclass builds its
 * views, and rebuilds itself when the "common_pref_theme" preference changes. It listens on the
 * default SharedPreferences from onCreate until onDestroy. A theme change calls recreate() if the
 * platform offers it; otherwise a flag makes the next onResume finish the activity and start it
 * again with its own intent. onStart and onStop make paired calls on com.google.b.a.a.p.a().
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;
import org.torbevex.android.compat.CompatFragmentActivity;

public class ThemedActivity extends CompatFragmentActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private boolean themeChanged;

	protected int getAppThemeResId() {
		return GeneralSettings.getThemeStyle(this);
	}

	// Recreates the activity where supported, otherwise restarts it on the next resume
	private void recreateActivity() {
		try {
			// recreate is looked up by reflection, so the class still loads where the method is
			// missing. Any failure, including NoSuchMethodException, falls back to the
			// themeChanged flag.
			getClass().getMethod("recreate").invoke(this);
		} catch (Exception e) {
			themeChanged = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme must come before super.onCreate so the theme is in place before any view is
		// inflated.
		this.setTheme(getAppThemeResId());
		super.onCreate(savedInstanceState);
		// Change activity upon theme changed
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public int getHomeIconResId() {
		return R.drawable.ic_launcher;
	}

	@Override
	public int getHomeTitleResId() {
		return R.string.app_name;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregister from prefs now
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (themeChanged) {
			// Cleared before the restart, so each theme change restarts the activity only once.
			themeChanged = false;
			finish();
			startActivity(getIntent());
		}
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
		// Change activity already now
		if ("common_pref_theme".equals(key)) {
			recreateActivity();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the b(this) call in onStop.
		com.google.b.a.a.p.a().a(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		com.google.b.a.a.p.a().b(this);
	}

}
