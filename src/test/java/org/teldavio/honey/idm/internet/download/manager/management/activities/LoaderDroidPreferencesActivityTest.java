/*
 * Tests the settings screen through its preference list as a user would. open stores
 * basic_show_advanced before building the activity, so the matching set of preferences is
 * inflated. tap clicks the list row holding a preference, and enter fills the edit dialog that row
 * opens and presses OK. Tests then read values through the settings helpers the rest of the app
 * uses, and some follow a setting to its effect: the engine placing a file, recreated screens, the
 * pro dialog, deep links and HTTPS link handling.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.services.EngineHarness;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;
import org.teldavio.honey.idm.internet.download.manager.management.settings.AutoDirSettings;
import org.teldavio.honey.idm.internet.download.manager.management.settings.DownloadPrefs;
import org.teldavio.honey.idm.internet.download.manager.management.settings.GeneralSettings;
import org.teldavio.honey.idm.internet.download.manager.management.settings.UserAgentSettings;
import org.teldavio.honey.idm.internet.download.manager.management.views.CleanableEditText;

@RunWith(RobolectricTestRunner.class)
public class LoaderDroidPreferencesActivityTest {

    @After
    public void endBackgroundTasks() throws InterruptedException {
        LoadingListActivityTest.awaitBackgroundTasks();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<LoaderDroidPreferencesActivity> open(boolean advanced, Intent intent) {
        // commit rather than apply, so the flag is on disk before the activity reads it during
        // setup.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("basic_show_advanced", advanced).commit();
        ActivityController<LoaderDroidPreferencesActivity> c = Robolectric.buildActivity(LoaderDroidPreferencesActivity.class, intent).setup();
        // Idled after setup so work the screen posts while starting has run before any assertion.
        ShadowLooper.idleMainLooper();
        return c;
    }

    /** A tap on the preference's row, as the list delivers it. */
    private static void tap(LoaderDroidPreferencesActivity activity, String key) {
        Preference preference = activity.findPreference(key);
        // The root adapter flattens the screen's preferences into list rows; a row is matched to
        // the preference object by identity.
        ListAdapter adapter = activity.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                // performItemClick on the ListView reaches the same listener a real tap does, so
                // the preference's own click handling runs.
                activity.getListView().performItemClick(null, i, adapter.getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached when the key has no preference or the preference is not in the current list.
        throw new AssertionError("no row for " + key);
    }

    /** Types a value into the edit dialog a row opens and presses OK. */
    private static void enter(LoaderDroidPreferencesActivity activity, String key, String text) {
        tap(activity, key);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog holds a CleanableEditText, and its inner EditText takes the typed value.
        find(dialog.getWindow().getDecorView(), CleanableEditText.class).getEditText().setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that returns the first view of the type, starting with view itself; null
     * when there is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void opensFromTheMenuWithBasicSettingsAndShowAdvancedBringsTheAdvancedOnes() {
        // setup gives a resumed list screen whose options menu can be clicked.
        LoadingListActivity list = Robolectric.buildActivity(LoadingListActivity.class).setup().get();
        // The menu click starts the settings activity; its recorded intent is reused to open the
        // screen.
        shadowOf(list).clickMenuItem(R.id.menu_settings);
        Intent settings = shadowOf(list).getNextStartedActivity();
        assertEquals(LoaderDroidPreferencesActivity.class.getName(), settings.getComponent().getClassName());

        LoaderDroidPreferencesActivity activity = open(false, settings).get();
        assertNotNull(activity.findPreference("common_pref_theme"));
        assertNotNull(activity.findPreference("common_pref_allowed_connection"));
        // With advanced off, advanced preferences such as the thread count are not on the screen
        // at all.
        assertNull(activity.findPreference("common_pref_number_of_threads"));

        // The tap alone adds the advanced preferences to this same activity; nothing is reopened.
        tap(activity, "basic_show_advanced");

        assertNotNull(activity.findPreference("common_pref_number_of_threads"));
        assertNotNull(activity.findPreference("sheduling_start"));
        assertNotNull(activity.findPreference("auto_start_clipboard_monitoring"));
    }

    @Test
    public void changedSettingsReachTheEngineThroughTheSettingsProvider() throws Exception {
        LoaderDroidPreferencesActivity activity = open(true, null).get();

        // Each enter goes through the row's dialog and its OK button, so values pass the screen's
        // own checks before saving.
        enter(activity, "common_pref_number_of_threads", "4");
        enter(activity, "common_pref_ll_speed_limit", "250");
        enter(activity, "common_pref_number_of_retries", "9");
        enter(activity, "common_pref_socket_timeout", "30000");
        // Turns the predefined agent off so the manual value is the one getUserAgent returns.
        tap(activity, "user_agent_use_predefined");
        enter(activity, "user_agent_manual_value", "TestAgent/1.0");

        assertEquals(4, DownloadPrefs.getNumberOfThreads(activity));
        assertEquals(250, DownloadPrefs.getSpeedLimit(activity));
        assertEquals(9, GeneralSettings.getNumberOfRetries(activity));
        assertEquals(30000, GeneralSettings.getSocketTimeout(activity));
        assertEquals("TestAgent/1.0", UserAgentSettings.getUserAgent(activity));
        // the thread count restarts the download service
        assertTrue(shadowOf(app).getNextStartedService() != null);

        // per-category folder: the audio folder picked in the folder dialog
        File audio = new File(app.getFilesDir(), "Music");
        audio.mkdirs();
        tap(activity, "common_pref_autodir_audio");
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) picker.findViewById(R.id.path_edit)).setText(audio.getPath());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(audio.getPath(), AutoDirSettings.getAutoDirPath(activity, 2));
        // The preference summary shows the chosen path once it is saved.
        assertEquals(audio.getPath(), activity.findPreference("common_pref_autodir_audio").getSummary().toString());

        // a new audio file whose folder is left to its type goes there
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/song.mp3", ex -> {
            ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
            // HEAD requests get headers only (length -1), so a size probe and the full GET both
            // see audio/mpeg and 1024 bytes.
            ex.sendResponseHeaders(200, "HEAD".equals(ex.getRequestMethod()) ? -1 : 1024);
            if (!"HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseBody().write(new byte[1024]);
            }
            ex.close();
        });
        http.start();
        // The harness runs the download service; closing it and stopping the server in finally
        // means a failed wait leaves neither running.
        EngineHarness engine = new EngineHarness();
        try {
            // The folder argument is null; the file must still land in the audio folder with all
            // 1024 bytes.
            ManageItemService.add(app, Uri.parse("http://127.0.0.1:" + http.getAddress().getPort() + "/song.mp3"), "song.mp3",
                    null, NetworkType.WIFI_AND_MOBILE, null, 1, null, null, false);
            engine.pumpUntil("song.mp3 loaded", () -> engine.status("song.mp3", "COMPLETED"));
        } finally {
            engine.close();
            http.stop(0);
        }
        assertEquals(1024, new File(audio, "song.mp3").length());
    }

    @Test
    public void wrongValuesAreRefusedWithTheToastAndNotSaved() {
        LoaderDroidPreferencesActivity activity = open(true, null).get();

        // Non-numeric input is refused: the toast shows and the thread count keeps the value 6 it
        // had.
        enter(activity, "common_pref_number_of_threads", "abc");
        assertEquals(app.getString(R.string.wrong_value_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(6, DownloadPrefs.getNumberOfThreads(activity));

        // Reset so the next toast check cannot pass on the earlier toast.
        ShadowToast.reset();
        // One non-number entry in the list refuses the whole pattern, leaving the stored one
        // unchanged.
        enter(activity, "common_pref_retries_timepattern", "1, 5,x");
        assertEquals(app.getString(R.string.wrong_value_toast), ShadowToast.getTextOfLatestToast());
        assertEquals("1,5,10,30,45,120", GeneralSettings.getRetryTimePattern(activity));

        // A valid list replaces it and is stored as entered.
        enter(activity, "common_pref_retries_timepattern", "2,4");
        assertEquals("2,4", GeneralSettings.getRetryTimePattern(activity));
    }

    @Test
    public void themeBlackRecreatesTheOpenScreensWithTheBlackTheme() {
        ActivityController<LoadingListActivity> list = Robolectric.buildActivity(LoadingListActivity.class).setup();
        LoadingListActivity firstList = list.get();
        ActivityController<LoaderDroidPreferencesActivity> controller = open(false, null);
        LoaderDroidPreferencesActivity first = controller.get();
        // Both screens start with the white theme; setValue on the preference followed by an idle
        // recreates every open screen.
        assertEquals(R.style.LoaderDroidActivityTheme_White, first.getThemeResId());

        ((ListPreference) first.findPreference("common_pref_theme")).setValue("black");
        ShadowLooper.idleMainLooper();

        // Recreation shows as a new activity instance in each controller, each carrying the black
        // theme.
        assertNotSame(first, controller.get());
        assertEquals(R.style.LoaderDroidActivityTheme_Black, controller.get().getThemeResId());
        assertNotSame(firstList, list.get());
        assertEquals(R.style.LoaderDroidActivityTheme_Black, list.get().getThemeResId());
    }

    @Test
    public void proOnlyTogglesStayOffAndOfferPro() {
        LoaderDroidPreferencesActivity activity = open(true, null).get();

        for (String key : new String[]{"common_pref_auto_add_mode", "common_pref_clear_record_on_complete"}) {
            // A tap on a pro-only box leaves it unchecked and leaves false or nothing stored. It
            // also shows the pro dialog with its store button, which is dismissed before the next
            // key.
            tap(activity, key);
            assertFalse(((CheckBoxPreference) activity.findPreference(key)).isChecked());
            assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, false));
            Dialog buyPro = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(buyPro.isShowing());
            assertNotNull(buyPro.findViewById(R.id.btn_goto_google_play));
            buyPro.dismiss();
        }
        assertFalse(GeneralSettings.isClearRecordOnComplete(activity));
    }

    @Test
    public void settingsLinkOpensTheScreenAtItsPreference() {
        // A loaderdroid settings link must resolve to this activity through the manifest, and its
        // path names the preference to show.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("loaderdroid://settings/auto_start_clipboard_monitoring"));
        assertEquals(LoaderDroidPreferencesActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        LoaderDroidPreferencesActivity activity = open(true, link).get();

        // findPreferenceIndex gives the row the link points at; it must be a row past the first
        // and must hold that preference.
        int row = activity.findPreferenceIndex();
        assertTrue(row > 0);
        assertEquals(activity.findPreference("auto_start_clipboard_monitoring"),
                activity.getPreferenceScreen().getRootAdapter().getItem(row));
    }

    private boolean httpsLinksCaught() {
        // Any https URL works here; only which activities resolve it matters.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://127.0.0.1/file.zip"));
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(view, 0)) {
            // Matched by name suffix, so any component ending in LoadingListActivity.HTTPS counts.
            if (info.activityInfo.name.endsWith("LoadingListActivity.HTTPS")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void httpsInterceptionFollowsItsSetting() {
        LoaderDroidPreferencesActivity activity = open(true, null).get();
        assertTrue(httpsLinksCaught());

        // Each tap flips the setting, and the package manager's answer follows at once, both off
        // and back on.
        tap(activity, "interceptor_enable_https");
        assertFalse(httpsLinksCaught());

        tap(activity, "interceptor_enable_https");
        assertTrue(httpsLinksCaught());
    }
}
