/*
 * Receives a link from a share or view intent and turns it into a download, and onCreate picks one
 * of three routes. In auto-add mode tryAutostart queues the download at once and the activity
 * finishes. Otherwise DownloadStarterActivityHelper gets a chance to handle the intent. Failing
 * that, AddLoadingDialogFragment is shown for the intent's URI, and the activity finishes when the
 * dialog reports confirm or cancel through AddDialogListener. The autoStarted flag is saved under
 * "mDownloadAdded" and read back on recreation, so a restored activity does not open a second
 * dialog.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.commands.AddDownloadCommand;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.AddDialogListener;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.AddLoadingDialogFragment;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;
import org.teldavio.honey.idm.internet.download.manager.management.settings.AutoAddSettings;
import org.teldavio.honey.idm.internet.download.manager.management.settings.ConnectionSettings;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;
import org.teldavio.honey.idm.internet.download.manager.management.tasks.ServiceStartTask;
import org.teldavio.honey.idm.internet.download.manager.management.util.UrlExtractor;
import org.torbevex.android.commons.services.command.CommandService;

/**
 * Activity that accepts a download and shows a dialog with some
 * download options while doing that
 *
 */
public class AddLoadingActivity extends ThemedActivity implements HelperProvider, AddDialogListener {


    protected com.b.c.e helper;
    /**
     * Becomes true once the add dialog has been shown or confirmed; it is restored from the saved
     * state so that onCreate skips the intent handling after recreation.
     */
    protected boolean autoStarted;

    @Override
    protected int getAppThemeResId() {
            return GeneralSettings.getTransclucentThemeStyle(this);
    }

    /**
     * Finds the first URL in the shared text with UrlExtractor; when none is found a toast is
     * shown and null is returned, so callers treat null as nothing to add.
     */
    public static Uri getUriFromSendIntent(Context context, Intent intent) {
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        String url = new UrlExtractor().findUrl(text);
        Uri mCurrentUri = null;
        if (url != null) {
            mCurrentUri = Uri.parse(url);
        } else {
            Toast.makeText(context, R.string.failed_get_link_toast, Toast.LENGTH_LONG).show();
        }
        return mCurrentUri;
    }

    @Override
    public com.b.c.e getHelper() {
        return helper;
    }

    /**
     * Picks the URI by action: ACTION_SEND reads it from the shared text, the notification filter
     * action yields null so the activity closes, and any other intent uses its data URI, which may
     * also be null.
     */
    Uri getIntentUri() {

        Intent intent = getIntent();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            return getUriFromSendIntent(this, intent);
        } else if ("ld.list.ACTION_FILTER_BY_NOTIFICATION".equals(intent.getAction())) {
            return null;
        }

        return getIntent().getData();
    }

    private void askForNewDownload(final Uri uri) {
        AppLog.logInfo("AddLoadingActivity", "askForNewDownload");

        // The dialog is seeded with the link, and its result comes back through onAddConfirmed or
        // onAddCancelled.
        AddLoadingDialogFragment.builder()
                .setPreferredLink(uri.toString())
                .build()
                .showAddDialog(getSupportFragmentManager());

        // Marks the dialog as shown, so that a recreated activity does not open another one.
        autoStarted = true;
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onAddConfirmed() {
        autoStarted = true;
        closeActivity();
    }

    @Override
    public void onAddCancelled() {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new ServiceStartTask(this).execute();

        helper = new com.b.c.e(this);
        helper.b();

        // Only a recreated activity has saved state; on a fresh start autoStarted stays false.
        if (savedInstanceState != null) {
            autoStarted = savedInstanceState.getBoolean("mDownloadAdded", false);
        }

        // Auto-add is tried before everything else, even after recreation; when it queues the
        // download the activity finishes without showing any UI.
        if (tryAutostart()) {
            AppLog.logInfo("AddLoadingActivity", "Autostart triggered, finishing");
            finish();
        } else if (!autoStarted && !tryHandleIntent()) {
            if (getIntentUri() != null) {
                askForNewDownload(getIntentUri());
            } else {
                closeActivity();
            }
        }

    }

    /**
     * Returns true only in auto-add mode with a non-null intent URI, after the download has been
     * handed off; every other case returns false and leaves the intent to onCreate.
     */
    private boolean tryAutostart() {
        if (AutoAddSettings.isAutoAddMode(this)) {
            AppLog.logInfo("AddLoadingActivity", "Trying to autostart loading");

            Uri intentUri = getIntentUri();

            if (intentUri != null) {

                // Optional extras override the defaults: "name" has no default, and "directory"
                // falls back to the auto-add directory.
                String fileName =
                        getIntent().hasExtra("name") ? getIntent().getStringExtra("name") : null;
                String dir = getIntent().hasExtra("directory")
                        ? getIntent().getStringExtra("directory")
                        : AutoAddSettings.getAutoAddDirectory(this);

                NetworkType allowedConn = null;

                // Only the three exact strings are recognised; any other value, for example
                // "wifi_only" in lower case, leaves allowedConn null, so the saved connection
                // setting is used.
                if (getIntent().hasExtra("allowed_connection")) {
                    String allowedConnStr = getIntent().getStringExtra("allowed_connection");
                    if ("ROAMING".equals(allowedConnStr)) {
                        allowedConn = NetworkType.ROAMING;
                    } else if ("WIFI_AND_MOBILE".equals(allowedConnStr)) {
                        allowedConn = NetworkType.WIFI_AND_MOBILE;
                    } else if ("WIFI_ONLY".equals(allowedConnStr)) {
                        allowedConn = NetworkType.WIFI_ONLY;
                    }
                }

                if (allowedConn == null) {
                    allowedConn = ConnectionSettings.getAllowedConnection(this);
                }

                boolean addPaused = AutoAddSettings.isAutoAddAndPause(this);

                // With a file name the item is added directly through ManageItemService with the
                // configured number of parts; without one an AddDownloadCommand is scheduled on
                // CommandService instead.
                if (!TextUtils.isEmpty(fileName)) {
                    ManageItemService.add(this, intentUri, fileName, dir, allowedConn, null,
                            GeneralSettings.getNumberOfParts(this), null, null, addPaused);
                } else {
                    CommandService.scheduleCommand(this,
                            new AddDownloadCommand(intentUri, dir, allowedConn, addPaused));
                }
                return true;
            }
        }
        return false;
    }

    /**
     *
     * @return false, if download could not be handled
     */
    private boolean tryHandleIntent() {

        // Any exception from the helper is caught and reported as false, which sends onCreate on
        // to the dialog path.
        try {
            return handleIntentWithHelper();
        } catch (Exception e1) {
        }
        return false;
    }

    private boolean handleIntentWithHelper() {
        // This local helper is a DownloadStarterActivityHelper and hides the helper field inside
        // this method.
        DownloadStarterActivityHelper helper = new DownloadStarterActivityHelper(this);
        if (helper.handleIntent(this, getIntent())) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        helper.a();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate after recreation knows the dialog was already shown.
        outState.putBoolean("mDownloadAdded", autoStarted);
    }
}
