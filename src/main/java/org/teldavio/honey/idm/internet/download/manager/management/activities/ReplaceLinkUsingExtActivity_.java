/*
 * Subclass of ReplaceLinkActivity that fills its fields and handles its threading. On creation it
 * reads the intent extras, creates the link loader and restores saved state, all before the
 * superclass runs. It binds the switcher and three buttons after every setContentView.
 * fetchLinkInfo runs the superclass work through BackgroundExecutor, while showLinkResult and
 * showLoadError post their superclass calls to a Handler, so results reach the views on the thread
 * that created the activity. started and currentLink go through the saved-instance Bundle under
 * the keys "requested" and "link".
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import org.teldavio.honey.idm.internet.download.manager.management.R;

public final class ReplaceLinkUsingExtActivity_
    extends ReplaceLinkActivity
{

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * activity.
     */
    private Handler handler_ = new Handler();

    /**
     * Returns its argument unchanged; a wrong type surfaces as a ClassCastException at the
     * caller's (String) cast.
     */
    private Object castExtra(Object rawValue) {
        return rawValue;
    }

    /**
     * Extras are read before saved state is restored, so a restored currentLink and started replace
     * anything set earlier.
     */
    private void initialize(Bundle savedInstanceState) {
        readIntentExtras();
        createLinkLoader();
        restoreState(savedInstanceState);
    }

    /**
     * Without a saved Bundle, started and currentLink keep their current values.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            started = savedInstanceState.getBoolean("requested");
            currentLink = savedInstanceState.getString("link");
        }
    }

    public static ReplaceLinkIntentBuilder newRequestBuilder(Context context) {
        return new ReplaceLinkIntentBuilder(context);
    }

    @Override
    public void showLinkResult(final String link, final String defaultFilename, final int contentLength) {
        // Posting moves the superclass update onto the handler's thread, even when it is called
        // from the background task started by fetchLinkInfo.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ReplaceLinkUsingExtActivity_.super.showLinkResult(link, defaultFilename, contentLength);
            }

        }
        );
    }

    @Override
    public void fetchLinkInfo(final String link) {
        // The superclass fetch is wrapped in a Runnable and handed to BackgroundExecutor.execute.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    ReplaceLinkUsingExtActivity_.super.fetchLinkInfo(link);
                } catch (Throwable e) {
                    // Any Throwable from the background fetch goes to the default
                    // uncaught-exception handler instead of staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void showLoadError() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ReplaceLinkUsingExtActivity_.super.showLoadError();
            }

        }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras and state are in place before super.onCreate, so superclass code in onCreate
        // already sees itemId, originalLink, started and currentLink.
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 (ECLAIR), back is mapped to onBackPressed here, and only on the first
        // key-down, not on auto-repeat.
        if ((com.googlecode.androidannotations.api.SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // These keys must match the ones read in restoreState.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("requested", started);
        savedInstanceState.putString("link", currentLink);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Views are rebound after every content view change, so switcher and the button listeners
        // follow the current layout.
        bindViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindViews();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent re-reads its extras. Extras missing from the new intent leave the
        // old field values in place.
        readIntentExtras();
    }

    private void bindViews() {
        // switcher is assigned even if the view is absent; the buttons below are wired only when
        // found.
        switcher = ((ViewSwitcher) findViewById(R.id.switcher));
        {
            View view = findViewById(R.id.request);
            if (view!= null) {
                view.setOnClickListener(new OpenEditorClickListener(this));
            }
        }
        {
            View view = findViewById(R.id.retry);
            if (view!= null) {
                view.setOnClickListener(new LoadLinkClickListener(this));
            }
        }
        {
            View view = findViewById(R.id.cancel);
            if (view!= null) {
                view.setOnClickListener(new CloseClickListener(this));
            }
        }
    }

    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each extra is copied only if present. A value of the wrong type is logged and the
            // field keeps its earlier value.
            if (extras_.containsKey("itemId")) {
                try {
                    itemId = ((Long) extras_.get("itemId"));
                } catch (ClassCastException e) {
                    Log.e("ReplaceLinkUsingExtActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("itemMimeType")) {
                try {
                    itemMimeType = ((String) castExtra(extras_.get("itemMimeType")));
                } catch (ClassCastException e) {
                    Log.e("ReplaceLinkUsingExtActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("itemContentLength")) {
                try {
                    itemContentLength = ((Long) extras_.get("itemContentLength"));
                } catch (ClassCastException e) {
                    Log.e("ReplaceLinkUsingExtActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("originalLink")) {
                try {
                    originalLink = ((String) castExtra(extras_.get("originalLink")));
                } catch (ClassCastException e) {
                    Log.e("ReplaceLinkUsingExtActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

}
