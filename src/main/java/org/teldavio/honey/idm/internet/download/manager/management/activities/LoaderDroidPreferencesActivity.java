/*
 * Preference screen of the app, built on CompatPreferenceActivity. onCreate sets the theme, sets
 * up BasicPreferences with this activity as its PreferenceHost, and posts a
 * PreferencesSelectionRunnable for the preference named in the intent's data URI, whose position
 * findPreferenceIndex computes. AdvancedPreferencesFragment is created or dropped through
 * setPreferenceEnabled. Both helpers have their listeners registered only between onResume and
 * onPause. Theme changes and dropping the advanced part rebuild the screen through
 * recreateActivity.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.Adapter;

import java.lang.reflect.Method;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.settings.AdvancedPreferencesFragment;
import org.teldavio.honey.idm.internet.download.manager.management.settings.BasicPreferences;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;
import org.teldavio.honey.idm.internet.download.manager.management.settings.PreferenceHost;
import org.teldavio.honey.idm.internet.download.manager.management.settings.ThemeChangeListener;
import org.torbevex.android.compat.CompatPreferenceActivity;

public class LoaderDroidPreferencesActivity extends CompatPreferenceActivity implements
        PreferenceHost, ThemeChangeListener {

    private BasicPreferences preferenceHelper;
    private AdvancedPreferencesFragment autoUpdater;
    private com.b.c.e billingHelper;

    /**
     * Takes the last path segment of the intent data as a preference key, for example "theme" from
     * a path ending in "/theme", and returns that preference's position in the root adapter. The
     * result is -1 when there is no data, no segment, no such key, or the preference is not in the
     * root list.
     */
    final int findPreferenceIndex() {

        if (getIntent().getData() != null && getIntent().getData().getLastPathSegment() != null) {
            String name = getIntent().getData().getLastPathSegment();

            Preference preference = getPreferenceScreen().findPreference(name);
            if (preference != null) {
                PreferenceScreen preferenceScreen = getPreferenceScreen();

                Adapter rootAdapter = preferenceScreen.getRootAdapter();

                int itemsCount = rootAdapter.getCount();
                for (int i = 0; i < itemsCount; i++) {
                    Object item = rootAdapter.getItem(i);
                    // Compared by identity, so the adapter item must be the very object that
                    // findPreference returned.
                    if (item == preference) {
                        return i;
                    }
                }

            }
        }

        return -1;
    }

    /*
     * Uses recreate() through reflection when available, otherwise finish() and
     * startActivity() are used
     */
    private void recreateActivity() {
        try {
            Class<? extends LoaderDroidPreferencesActivity> clazz = getClass();
            Method method = clazz.getMethod("recreate");
            method.invoke(this);
        } catch (Exception e) {
            finish();
            startActivity(getIntent());
        }
    }

    @Override
    public int getHomeIconResId() {
        return R.drawable.ic_launcher;
    }

    @Override
    public void bindPreference(Preference preference) {
        // Removes the given preference from the root screen.
        getPreferenceScreen().removePreference(preference);
    }

    @Override
    public void setPreferenceEnabled(boolean enabled) {
        // Enabling builds the advanced helper at most once. Disabling unregisters and drops it and
        // then recreates the activity, so the screen is rebuilt without it. A second disable call
        // does nothing, because autoUpdater is already null.
        if (enabled) {
            if (autoUpdater == null) {
                autoUpdater = new AdvancedPreferencesFragment(this, billingHelper, this);
                autoUpdater.initPreferences();
                autoUpdater.registerListener();
            }
        } else {
            if (autoUpdater != null) {
                autoUpdater.unregisterListener();
                autoUpdater = null;
                recreateActivity();
            }
        }
    }

    @Override
    public int getHomeTitleResId() {
        return R.string.app_name;
    }

    @Override
    public void onThemeChanged() {
        recreateActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The delegate gets onCreate first, and the theme is set before super.onCreate so that the
        // views created afterwards use it.
        getDelegate().onCreate(savedInstanceState);
        setTheme(GeneralSettings.getThemeStyle(this));

        super.onCreate(savedInstanceState);

        billingHelper = new com.b.c.e(this);
        billingHelper.b();

        preferenceHelper = new BasicPreferences(this, this);

        preferenceHelper.setup(this);

        // When billingHelper.c() returns true, the home icon and title switch to the pro
        // resources.
        if (billingHelper.c()) {
            getDelegate().setHomeIcon(R.drawable.ic_launcher_pro);
            setTitle(R.string.app_name_pro);
        }

        // make sure the requested preference stays visible and properly selected
        getListView().post(new PreferencesSelectionRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingHelper.a();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null checks are needed because autoUpdater exists only after setPreferenceEnabled(true),
        // and preferenceHelper is set only once onCreate gets that far.
        if (preferenceHelper != null) {
            preferenceHelper.unregisterListener();
        }
        if (autoUpdater != null) {
            autoUpdater.unregisterListener();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are registered again each time the screen comes to the front, matching the
        // unregister in onPause.
        if (preferenceHelper != null) {
            preferenceHelper.registerListener();
        }
        if (autoUpdater != null) {
            autoUpdater.registerListener();
        }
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
}
