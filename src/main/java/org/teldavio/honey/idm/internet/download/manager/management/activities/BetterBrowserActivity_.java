/*
 * Extends BrowserActivity by filling its fields from intent extras and wiring up the layout.
 * onCreate first reads the extras ("browserMode" and the replace* values) and the saved
 * "mBrowserModeProcessed" flag, then calls super.onCreate, and then sets the a_better_browser
 * layout. Every setContentView overload then looks up the ads banner, updates it and calls
 * handleStartIntent. setIntent re-reads the extras so a new intent updates the same fields, and
 * onSaveInstanceState writes the initialized flag back.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.views.LDBanner;

public final class BetterBrowserActivity_ extends BrowserActivity {
    /**
     * Extras are read before the saved flag, and both are read before super.onCreate, so
     * BrowserActivity sees the values when it runs.
     */
    private void restoreState(Bundle savedInstanceState) {
        getCurrentFragment();
        restoreBrowserMode(savedInstanceState);
    }

    /**
     * Needs the content view, which is why it runs from the setContentView overrides: findViewById
     * returns views only once a layout is set.
     */
    private void getIntentLink() {
        banner = ((LDBanner) findViewById(org.teldavio.honey.idm.internet.download.manager.management.R.id.ads_banner));
        updateBanner();
        handleStartIntent();
    }

    public static BrowserIntentBuilder createIntentBuilder(Context context) {
        return new BrowserIntentBuilder(context);
    }

    private void restoreBrowserMode(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Only restored state sets initialized here; a fresh start keeps the field's default.
            initialized = savedInstanceState.getBoolean("mBrowserModeProcessed");
        }
    }

    /**
     * Returns its argument unchanged; the casts at the call sites do the type check.
     */
    private Object passThrough(Object o) {
        return o;
    }

    /**
     * Each extra is copied only when its key is present; a value of the wrong type is logged and
     * the field keeps its earlier value, so one bad extra does not stop the rest from being read.
     */
    private void getCurrentFragment() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("browserMode")) {
                {
                    try {
                        browserMode = ((BrowserMode) passThrough(extras_.get("browserMode")));
                    } catch (ClassCastException e) {
                        Log.e("BetterBrowserActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                    }
                }
            }
            if (extras_.containsKey("replaceWarnOnAnotherContent")) {
                {
                    try {
                        // Unboxing through Boolean or Long means the extra must be stored with
                        // that exact boxed type; an Integer under "replaceContentLength" would
                        // throw ClassCastException and be logged.
                        replaceWarnOnAnotherContent = ((boolean) (Boolean) extras_.get("replaceWarnOnAnotherContent"));
                    } catch (ClassCastException e) {
                        Log.e("BetterBrowserActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                    }
                }
            }
            if (extras_.containsKey("replaceContentLength")) {
                {
                    try {
                        replaceContentLength = ((long) (Long) extras_.get("replaceContentLength"));
                    } catch (ClassCastException e) {
                        Log.e("BetterBrowserActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                    }
                }
            }
            if (extras_.containsKey("replaceItemType")) {
                {
                    try {
                        replaceItemType = ((String) passThrough(extras_.get("replaceItemType")));
                    } catch (ClassCastException e) {
                        Log.e("BetterBrowserActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                    }
                }
            }
            if (extras_.containsKey("replaceItemId")) {
                {
                    try {
                        replaceItemId = ((long) (Long) extras_.get("replaceItemId"));
                    } catch (ClassCastException e) {
                        Log.e("BetterBrowserActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Setting the layout here triggers getIntentLink through the overrides below, after
        // super.onCreate has run.
        setContentView(org.teldavio.honey.idm.internet.download.manager.management.R.layout.a_better_browser);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API level 5 the platform does not call onBackPressed, so a first press of the
        // back key is routed to it by hand; the key is still passed on to super.
        if (com.googlecode.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Keeps initialized across recreation so that restoreBrowserMode can put it back.
        bundle.putBoolean("mBrowserModeProcessed", initialized);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        getIntentLink();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        getIntentLink();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        getIntentLink();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent replaces the extras, but a field is overwritten only when the new intent
        // carries its key.
        getCurrentFragment();
    }
}
