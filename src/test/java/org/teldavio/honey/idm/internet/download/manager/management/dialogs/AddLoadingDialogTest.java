/*
 * Drives AddLinkDialogFragment end to end. A loopback HttpServer serves a random 64 KiB body,
 * either directly or behind a redirect that hides the file name, and EngineHarness pumps the app's
 * download engine until an item reaches a status. Each test opens the dialog from the main
 * screen's menu or by building AddLoadingActivity with an intent. It then acts through helpers
 * that click, type a name, pick a folder, or submit and check the error panel. Name lookups and
 * service starts finish off the main thread, so waitFor idles the main looper and polls its
 * condition, sleeping between tries, until it holds or a minute passes.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.AddLoadingActivity;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingItemActivity;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivity;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivityTest;
import org.teldavio.honey.idm.internet.download.manager.management.adapters.NameSuggestionAdapter;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.services.EngineHarness;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

/**
 * The add dialog as a user meets it: opened from the main screen's menu or by links other apps hand
 * in, with its checks and its folder picker. Links point at a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class AddLoadingDialogTest {
    /**
     * This is the custom action AddLoadingActivity answers to, alongside VIEW and SEND.
     */
    private static final String ADD_LOADING = "org.example.idm.internet.download.manager.management.action.ADD_LOADING";
    /**
     * The same buffer feeds both server handlers and the byte-for-byte check of the saved file;
     * setUp refills it.
     */
    private static final byte[] BODY = new byte[64 * 1024];

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final EngineHarness engine = new EngineHarness();
    private HttpServer http;
    private String base;

    @Before
    public void setUp() throws IOException {
        // A fixed seed gives the same bytes on every run.
        new Random(5).nextBytes(BODY);
        // Port 0 lets the system pick a free port, and base is built from the port that was
        // actually bound.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // this link does not tell the file's name: the server sends the client on to the file
        http.createContext("/get", ex -> {
            ex.getResponseHeaders().set("Location", "/files/report.bin");
            // A length of -1 sends no body, only the status and the Location header.
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        http.createContext("/files/report.bin", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // Only the start of a "bytes=N-" range is used; e.g. "bytes=1000-" answers 206 with
            // the last 64536 bytes, and any end of range is ignored.
            int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
            ex.sendResponseHeaders(range != null ? 206 : 200, BODY.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(BODY, from, BODY.length - from);
            } catch (IOException e) {
                // the client went away
            }
            ex.close();
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Background tasks end first, so none is still using the engine or the server when they
        // close.
        LoadingListActivityTest.awaitBackgroundTasks();
        engine.close();
        http.stop(0);
    }

    @Test
    public void startFromTheAddMenuAddsTheLinkUnderTheServersNameAndLoadsIt() throws Exception {
        FragmentActivity main = Robolectric.buildActivity(LoadingListActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_add);
        AddLinkDialogFragment d = dialogOf(main);
        edit(d, R.id.url_edit).setText(base + "/get?id=7");
        // The name comes from the redirect target through a background lookup, so the test polls
        // until the spinner shows it.
        waitFor("the server's name", () -> "report.bin".equals(selected(d, R.id.name_spinner)));
        File dir = tmp.newFolder("downloads");
        pickFolder(d, dir.getPath());
        // the default is Wi-Fi only, and the test's device is on mobile data
        ((Spinner) view(d, R.id.allowed_connection_spinner)).setSelection(NetworkType.WIFI_AND_MOBILE.ordinal() - 1);
        click(d, R.id.button_start);
        // Pumping runs the engine until the whole body is saved under the server's name.
        engine.pumpUntil("loaded", () -> engine.status("report.bin", "COMPLETED"));
        assertArrayEquals(BODY, Files.readAllBytes(new File(dir, "report.bin").toPath()));
        // Start dismisses the dialog.
        assertNull(d.getDialog());
    }

    @Test
    public void addAndPauseAddsTheItemPaused() throws Exception {
        AddLinkDialogFragment d = open(new Intent(Intent.ACTION_VIEW, Uri.parse(base + "/files/report.bin")));
        waitFor("the link's name", () -> "report.bin".equals(selected(d, R.id.name_spinner)));
        File dir = tmp.newFolder("paused");
        pickFolder(d, dir.getPath());
        // Add-and-pause stores the item in the picked folder as PAUSED.
        click(d, R.id.button_add_and_pause);
        engine.pumpUntil("paused", () -> engine.status("report.bin", "PAUSED"));
        assertEquals(dir.getPath(), engine.item("report.bin").getDirectory());
    }

    @Test
    public void theChecksShowInTheErrorPanel() throws Exception {
        AddLinkDialogFragment d = open(new Intent(ADD_LOADING));
        EditText link = edit(d, R.id.url_edit);
        // An empty link gives no_url_error with no fix buttons.
        submitExpecting(d, R.string.no_url_error, 0);

        link.setText(base.substring(7) + "/files/report.bin");
        submitExpecting(d, R.string.no_rotocol_error, 1);
        click(d, R.id.error_button1);
        assertEquals(base + "/files/report.bin", link.getText().toString());

        link.setText("file:///files/report.bin");
        // A file link is refused with no fix offered.
        submitExpecting(d, R.string.unsupported_protocol, 0);

        link.setText("foo://files/report.bin");
        // An unknown scheme counts as a bad link, and its one button clears the field.
        submitExpecting(d, R.string.bad_url_error, 1);
        click(d, R.id.error_button1);
        assertEquals("", link.getText().toString());

        link.setText(base + "/");
        // A link ending in a slash yields no name, and the lookup must finish before Start reports
        // no_name_error.
        waitFor("the name lookup", () -> view(d, R.id.name_suggestions_progress).getVisibility() == View.GONE);
        submitExpecting(d, R.string.no_name_error, 0);

        link.setText(base + "/files/report.bin");
        typeName(d, "a/b.bin");
        // A name containing a slash is refused.
        submitExpecting(d, R.string.bad_name_error, 0);

        typeName(d, "report.bin");
        pickFolder(d, new File(tmp.getRoot(), "missing").getPath());
        // A folder that does not exist gives bad_dir_error, and its button reopens the folder
        // picker.
        submitExpecting(d, R.string.bad_dir_error, 1);
        click(d, R.id.error_button1);
        assertNotNull(picker(d));
    }

    @Test
    public void pasteFocusAndStoredNamesHelpTyping() throws Exception {
        // An earlier item named report.bin gives the name field something to suggest.
        ManageItemService.add(app, Uri.parse(base + "/files/report.bin"), "report.bin", tmp.getRoot().getPath(),
                NetworkType.WIFI_AND_MOBILE, null, 1, null, null, true);
        engine.pumpUntil("stored", () -> engine.item("report.bin") != null);
        AddLinkDialogFragment d = open(new Intent(ADD_LOADING));
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setText(base + "/files/report.bin");
        // Paste copies the clipboard's text into the link field.
        click(d, R.id.paste_button);
        EditText link = edit(d, R.id.url_edit);
        assertEquals(base + "/files/report.bin", link.getText().toString());
        // focusing the link selects all of it but the scheme
        link.clearFocus();
        link.requestFocus();
        idle();
        assertEquals(7, link.getSelectionStart());
        assertEquals(link.length(), link.getSelectionEnd());

        click(d, R.id.edit_name_button);
        AutoCompleteTextView name = (AutoCompleteTextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Typed in capitals, "REP" still matches report.bin, so the suggestions ignore case.
        name.setText("REP");
        NameSuggestionAdapter names = (NameSuggestionAdapter) name.getAdapter();
        waitFor("suggestions", () -> names.getCount() == 1);
        assertEquals("report.bin", names.convertToString((Cursor) names.getItem(0)));
    }

    @Test
    public void aTakenNameOffersToRemoveTheFileReplaceTheLinkOrOpenTheItem() throws Exception {
        File dir = tmp.newFolder("taken");
        ManageItemService.add(app, Uri.parse(base + "/files/report.bin"), "report.bin", dir.getPath(),
                NetworkType.WIFI_AND_MOBILE, null, 1, null, null, true);
        engine.pumpUntil("added", () -> engine.item("report.bin") != null);
        DownloadItem taken = engine.item("report.bin");
        File file = new File(dir, "report.bin");
        // The file now exists on disk under the taken name, so Start reports file_already_exists
        // with three buttons.
        Files.write(file.toPath(), BODY);
        // This is a different link that redirects to the same file name.
        String link = base + "/get?id=8";

        AddLinkDialogFragment d = openTaken(link, dir);
        // Button 3 opens the existing item's screen, identified by its uri.
        click(d, R.id.error_button3);
        Intent opened = waitForActivity();
        assertEquals(LoadingItemActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(LoadDataAccess.uriOf(taken), opened.getData());

        d = openTaken(link, dir);
        // Button 2 asks the service to give the existing item this new link.
        click(d, R.id.error_button2);
        Intent change = waitForService("action_change_link");
        assertEquals(link, change.getStringExtra("extra_link"));
        assertEquals(taken.id, change.getLongExtra("id", -1));

        d = openTaken(link, dir);
        // Button 1 asks the service to remove the existing item, and by then the file on disk is
        // gone.
        click(d, R.id.error_button1);
        Intent remove = waitForService("action_remove");
        assertEquals(LoadDataAccess.uriOf(taken), remove.getData());
        assertFalse(file.exists());
    }

    @Test
    public void theFolderPickerBrowsesCreatesAndPicksAndTheRecentFoldersRememberIt() throws Exception {
        // The canonical path makes the paths the picker builds compare equal to the test's own.
        File root = tmp.newFolder("root").getCanonicalFile();
        new File(root, "music").mkdir();
        AddLinkDialogFragment d = open(new Intent(Intent.ACTION_VIEW, Uri.parse(base + "/files/report.bin")));
        pickFolder(d, root.getPath());

        click(d, R.id.select_dir_button);
        AlertDialog picker = picker(d);
        ListView list = (ListView) picker.findViewById(R.id.dir_list);
        // With one subfolder present the list has two rows, and position 1 is music.
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 1);
        EditText path = (EditText) picker.findViewById(R.id.path_edit);
        // Paths in the picker end in a slash.
        assertEquals(new File(root, "music").getPath() + "/", path.getText().toString());
        picker.findViewById(R.id.button_add).performClick();
        AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(create).getView()).setText("new");
        // Confirming the name creates that folder inside the current one and moves the picker into
        // it.
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String created = new File(root, "music/new").getPath() + "/";
        assertTrue(new File(created).isDirectory());
        assertEquals(created, path.getText().toString());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The picked path, slash included, becomes the dialog's folder.
        assertEquals(created, selected(d, R.id.dir_edit));

        AddLinkDialogFragment again = open(new Intent(Intent.ACTION_VIEW, Uri.parse(base + "/files/report.bin")));
        Spinner recent = (Spinner) view(again, R.id.dir_edit);
        // Recent folders are listed newest first: the created folder, then the root picked
        // earlier.
        assertEquals(created, recent.getItemAtPosition(0));
        assertEquals(root.getPath(), recent.getItemAtPosition(1));
    }

    @Test
    public void linksSharedOrOpenedByOtherAppsFillInTheDialog() throws Exception {
        String link = base + "/files/report.bin";
        // For a SEND intent the link is picked out of the surrounding text.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "have a look: " + link + " !");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Intent add = new Intent(ADD_LOADING, Uri.parse(link)).putExtra("name", "mine.bin");
        for (Intent intent : new Intent[] {send, view, add}) {
            // Each intent must resolve to AddLoadingActivity through the manifest.
            assertTrue(app.getPackageManager().queryIntentActivities(intent, 0).stream()
                    .anyMatch(r -> r.activityInfo.name.equals(AddLoadingActivity.class.getName())));
            AddLinkDialogFragment d = open(intent);
            assertEquals(link, edit(d, R.id.url_edit).getText().toString());
        }
        // the name handed in comes first among the suggestions
        assertEquals("mine.bin", selected(open(add), R.id.name_spinner));

        // with every field given, the link is added at once
        File dir = tmp.newFolder("handed");
        // Once the folder and network policy are also given, the activity adds the item and
        // finishes without showing the dialog.
        Intent full = new Intent(add).putExtra("directory", dir.getPath()).putExtra("allowed_connection", "WIFI_ONLY");
        AddLoadingActivity activity = Robolectric.buildActivity(AddLoadingActivity.class, full).setup().get();
        assertTrue(activity.isFinishing());
        engine.pumpUntil("added", () -> engine.item("mine.bin") != null);
        assertEquals(dir.getPath(), engine.item("mine.bin").getDirectory());

        // a folder handed in without a name is selected in the dialog, and Start saves there
        File given = tmp.newFolder("given");
        // Passing a folder without a name still shows the dialog, with that folder selected.
        AddLinkDialogFragment d = open(new Intent(ADD_LOADING, Uri.parse(link)).putExtra("directory", given.getPath()));
        assertEquals(given.getPath(), selected(d, R.id.dir_edit));
        waitFor("the link's name", () -> "report.bin".equals(selected(d, R.id.name_spinner)));
        click(d, R.id.button_start);
        engine.pumpUntil("added", () -> engine.item("report.bin") != null);
        assertEquals(given.getPath(), engine.item("report.bin").getDirectory());
    }

    @Test
    public void autoAddModeAddsSilentlyIntoTheAutoAddFolder() throws Exception {
        File dir = tmp.newFolder("auto");
        // (the settings screen lets only pro users turn this on)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("common_pref_auto_add_mode", true)
                .putString("common_pref_auto_add_directory", dir.getPath()).commit();
        // With auto-add mode on and its folder set, a plain VIEW intent adds the item under the
        // server's name and finishes without a dialog.
        AddLoadingActivity activity = Robolectric.buildActivity(AddLoadingActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(base + "/get?id=9"))).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("add_loading"));
        engine.pumpUntil("added", () -> engine.item("report.bin") != null);
        assertEquals(dir.getPath(), engine.item("report.bin").getDirectory());
    }

    // --- what a user does

    private AddLinkDialogFragment open(Intent intent) {
        // setup() takes the activity to resumed, which queues the dialog fragment's transaction.
        return dialogOf(Robolectric.buildActivity(AddLoadingActivity.class, intent).setup().get());
    }

    private AddLinkDialogFragment dialogOf(FragmentActivity activity) {
        // Idling first lets the pending transaction add the dialog fragment.
        idle();
        AddLinkDialogFragment d = (AddLinkDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("add_loading");
        assertTrue(d.getDialog().isShowing());
        return d;
    }

    /** Opens the dialog for a link whose name is taken, and presses Start. */
    private AddLinkDialogFragment openTaken(String link, File dir) {
        // The test waits for the redirect's name before picking the folder, so the existence check
        // sees report.bin.
        AddLinkDialogFragment d = open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        waitFor("the server's name", () -> "report.bin".equals(selected(d, R.id.name_spinner)));
        pickFolder(d, dir.getPath());
        // The three fix buttons are remove, change link and open the item.
        submitExpecting(d, R.string.file_already_exists, 3);
        return d;
    }

    private void typeName(AddLinkDialogFragment d, String name) {
        click(d, R.id.edit_name_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        // The name editor is the latest AlertDialog, and its view is the text field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(name, selected(d, R.id.name_spinner));
    }

    private void pickFolder(AddLinkDialogFragment d, String path) {
        click(d, R.id.select_dir_button);
        AlertDialog picker = picker(d);
        ((EditText) picker.findViewById(R.id.path_edit)).setText(path);
        // Typing the path into the picker's field and confirming sets the folder without browsing
        // to it.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(path, selected(d, R.id.dir_edit));
    }

    private AlertDialog picker(AddLinkDialogFragment d) {
        idle();
        // The picker is a separate fragment, tagged select_directory, in the dialog's fragment
        // manager.
        DirectorySelectDialog picker = (DirectorySelectDialog) d.getFragmentManager().findFragmentByTag("select_directory");
        return (AlertDialog) picker.getDialog();
    }

    private void submitExpecting(AddLinkDialogFragment d, int message, int buttons) {
        click(d, R.id.button_start);
        waitFor("the error panel", () -> view(d, R.id.error_panel).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(message), ((TextView) view(d, R.id.error_text)).getText().toString());
        int[] ids = {R.id.error_button1, R.id.error_button2, R.id.error_button3};
        for (int i = 0; i < ids.length; i++) {
            // Only the first `buttons` fix buttons are visible; e.g. a value of 1 shows only
            // error_button1.
            assertEquals(i < buttons, view(d, ids[i]).getVisibility() == View.VISIBLE);
        }
    }

    private void click(AddLinkDialogFragment d, int id) {
        view(d, id).performClick();
        idle();
    }

    private static View view(AddLinkDialogFragment d, int id) {
        return d.getDialog().findViewById(id);
    }

    private static EditText edit(AddLinkDialogFragment d, int id) {
        return (EditText) view(d, id);
    }

    private static Object selected(AddLinkDialogFragment d, int spinnerId) {
        return ((Spinner) view(d, spinnerId)).getSelectedItem();
    }

    // --- waiting for background work and the services it starts

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(String what, BooleanSupplier cond) {
        // The deadline is a minute, and each round idles the looper, checks the condition, then
        // sleeps 20 ms.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            sleep();
        }
    }

    private Intent waitForActivity() {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand back the intent it took off the queue.
        waitFor("an activity", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Takes started service intents up to the first with the given action. */
    private Intent waitForService(String action) {
        Intent[] next = new Intent[1];
        // Started-service intents with other actions are taken off the queue and dropped while
        // waiting.
        waitFor(action, () -> (next[0] = shadowOf(app).getNextStartedService()) != null && action.equals(next[0].getAction()));
        return next[0];
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // The interrupt is rethrown unchecked, so waitFor does not have to declare
            // InterruptedException.
            throw new RuntimeException(e);
        }
    }
}
