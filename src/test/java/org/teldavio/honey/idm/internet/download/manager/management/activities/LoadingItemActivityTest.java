/*
 * Opens LoadingItemActivity over items from the ItemScreens rule and checks what it shows, which
 * service intents its buttons and dialogs send, and how items that need the user are handled.
 * item() stores a status and range support on a record pointing at the rule's server. click
 * returns the next service intent after a tap, and confirm presses the latest dialog's positive
 * button. Most tests only read intents, while a few pump them into the real service to see a file
 * removed or loaded.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadStatus;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.ItemFullInfoFragment;
import org.teldavio.honey.idm.internet.download.manager.management.loading.Part;
import org.teldavio.honey.idm.internet.download.manager.management.loading.PartManager;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

/** One download's screen: what it shows, what its buttons do, and the items that need the user. */
@RunWith(RobolectricTestRunner.class)
public class LoadingItemActivityTest {
    @Rule
    public final ItemScreens s = new ItemScreens();
    /**
     * Controller of the screen opened last; text, view and panel read from it, and each open
     * replaces it.
     */
    private ActivityController<LoadingItemActivity> screen;

    private LoadingItemActivity open(DownloadItem item) {
        screen = s.open(item);
        return screen.get();
    }

    private String text(int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    private View view(int id) {
        return screen.get().findViewById(id);
    }

    private DownloadItem item(String name, DownloadStatus status, boolean acceptsRange) {
        // Every item uses the rule's page.html as its parent page.
        DownloadItem item = s.add(s.base + "/" + name, name, s.dir, s.base + "/page.html");
        item.setStatusOrdinal(status.ordinal());
        // acceptsRange decides whether pausing warns first, as directButtonsSendTheirActions
        // shows.
        item.setAcceptsRanges(acceptsRange);
        s.data.updateItem(item);
        return item;
    }

    /** Clicks a button and returns the intent it sent to ManageItemService. */
    private Intent click(int id) {
        view(id).performClick();
        // Null when the tap only opened a dialog, as for remove or for pause on a non-resumable
        // item.
        return s.nextService();
    }

    private Intent confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ItemScreens.idle();
        return s.nextService();
    }

    private static String message() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /** The last text field in view: CleanableEditText keeps a zero-size one before its own. */
    static EditText editIn(View view) {
        if (view instanceof EditText) return (EditText) view;
        EditText last = null;
        // Only a direct EditText returns early; inside a group, later finds overwrite earlier
        // ones, and a view with none gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editIn(((ViewGroup) view).getChildAt(i));
            if (found != null) last = found;
        }
        return last;
    }

    private void assertSent(String action, DownloadItem item, Intent sent) {
        assertEquals(ManageItemService.class.getName(), sent.getComponent().getClassName());
        assertEquals(action, sent.getAction());
        // Service intents carry the item's provider URI, whose last segment is the item id.
        assertEquals(item.id, Long.parseLong(sent.getData().getLastPathSegment()));
    }

    @Test
    public void showsTheItemWhileItLoads() {
        DownloadItem item = item("movie.mp4", DownloadStatus.IN_PROGRESS, true);
        item.setMimeType("video/mp4");
        item.setSize(100000);
        // two parts started, as the engine leaves them in the part info file
        PartManager parts = new PartManager(item, 1, true);
        // Two acquirePart calls start two parts; updatePart records 20000 and 5000 loaded bytes,
        // and saveParts writes them for the screen to read.
        Part first = parts.acquirePart();
        Part second = parts.acquirePart();
        parts.updatePart(first, 20000);
        parts.updatePart(second, 5000);
        parts.saveParts();
        // 25000 of the 100000 bytes is what the screen shows as 25%.
        item.loadedBytes = 25000;
        s.data.updateItem(item);

        open(item);
        assertEquals("movie.mp4", text(R.id.name_text));
        assertEquals(s.base + "/movie.mp4", text(R.id.url_text));
        assertEquals(s.dir, text(R.id.dir_text));
        assertEquals("video/mp4", text(R.id.format_text));
        assertEquals("25%", text(R.id.percents_text));
        assertTrue(text(R.id.progress_text), text(R.id.progress_text).contains(" / "));
        assertTrue(text(R.id.status_text), text(R.id.status_text).startsWith("Downloading ["));
        assertEquals(View.VISIBLE, view(R.id.progress_in_progress).getVisibility());

        // the engine reports more bytes a second later: speed and time left appear
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        item.loadedBytes = 50000;
        s.data.updateItem(item);
        ItemScreens.waitFor("speed and time left", () -> text(R.id.status_text).matches("Downloading \\[.*/s \\| .+\\]"));

        // a tap on the progress shows the parts
        view(R.id.item_progress_panel).performClick();
        // (2/2) reflects the two parts saved above.
        ItemScreens.waitFor("parts", () -> text(R.id.parts_number_text).equals("(2/2)"));
        assertEquals(View.VISIBLE, view(R.id.parts_progress_container).getVisibility());

        // the same panel then shows another download (as the tablet's list does): its speed starts afresh
        DownloadItem other = item("other.bin", DownloadStatus.IN_PROGRESS, true);
        other.setSize(100000);
        other.loadedBytes = 90000;
        s.data.updateItem(other);
        // Switching the panel to another URI must reset the speed, so its status shows the
        // calculating and estimating texts even though 90000 bytes are loaded.
        panel().setItemUri(LoadDataAccess.uriOf(other), true);
        ItemScreens.waitFor("the other item", () -> text(R.id.name_text).equals("other.bin"));
        assertEquals("Downloading [" + s.app.getString(R.string.calculating_speed) + " | " + s.app.getString(R.string.estimating) + "]",
                text(R.id.status_text));
    }

    private ItemFullInfoFragment panel() {
        // The fragment inside the screen that shows the item; tests call setItemUri on it to
        // switch items.
        return (ItemFullInfoFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.full_item_info);
    }

    @Test
    public void directButtonsSendTheirActions() {
        DownloadItem paused = item("paused.bin", DownloadStatus.PAUSED, true);
        open(paused);
        // A paused item hides pause and offers resume; a running one hides rename.
        assertEquals(View.GONE, view(R.id.btn_menu_pause).getVisibility());
        assertSent("action_resume", paused, click(R.id.btn_menu_resume));
        assertTrue("the screen closes after the action", screen.get().isFinishing());

        // Each check opens a fresh screen because the previous one finishes after its action.
        DownloadItem failed = item("failed.bin", DownloadStatus.FAILED, true);
        open(failed);
        assertSent("action_resume", failed, click(R.id.btn_menu_retry));

        DownloadItem running = item("running.bin", DownloadStatus.IN_PROGRESS, true);
        open(running);
        assertEquals(View.GONE, view(R.id.btn_menu_rename).getVisibility());
        assertSent("action_pause", running, click(R.id.btn_menu_pause));

        // a server that cannot resume: pausing warns first
        DownloadItem once = item("once.bin", DownloadStatus.IN_PROGRESS, false);
        open(once);
        // With ranges unsupported the tap sends nothing and shows a warning; only its OK sends the
        // pause.
        assertNull(click(R.id.btn_menu_pause));
        assertSent("action_pause", once, confirm());
    }

    @Test
    public void finishedFileOpensSharesAndIsRemovedAfterConfirmation() throws Exception {
        DownloadItem done = item("done.txt", DownloadStatus.COMPLETED, true);
        done.setMimeType("text/plain");
        s.data.updateItem(done);
        // The file is written into the item's folder so the open button points at a real file.
        Files.write(new File(s.dir, "done.txt").toPath(), "hello".getBytes());
        LoadingItemActivity activity = open(done);

        view(R.id.btn_menu_open).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.fromFile(new File(s.dir, "done.txt")), opened.getData());
        assertEquals("text/plain", opened.getType());

        // The share menu item sends the download's link, not the file, as EXTRA_TEXT.
        shadowOf(activity).clickMenuItem(R.id.menu_share_link);
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(s.base + "/done.txt", shared.getStringExtra(Intent.EXTRA_TEXT));

        // removing asks first, saying what goes; cancel leaves the item alone
        assertNull(click(R.id.btn_menu_remove));
        assertEquals("The download and its file will be removed.", message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ItemScreens.idle();
        assertNull(s.nextService());
        // The second tap is confirmed; its intent is kept to run against the service at the end.
        click(R.id.btn_menu_remove);
        Intent remove = confirm();
        assertSent("action_remove", done, remove);

        // Reopened before each remaining button since the previous confirm finished the screen;
        // remove keeping the file and refetch also need confirmation.
        open(done);
        assertEquals("Remove, keep the file", view(R.id.btn_menu_remove_saving_file).getContentDescription());
        click(R.id.btn_menu_remove_saving_file);
        assertEquals("The download will be removed from the list; its file stays.", message());
        assertSent("action_remove_saving_file", done, confirm());
        open(done);
        click(R.id.btn_menu_refetch);
        assertSent("action_refetch", done, confirm());

        // the service removes the item with its file
        s.app.startService(remove);
        s.pumpUntil("removed", () -> s.item("done.txt") == null);
        assertTrue(!new File(s.dir, "done.txt").exists());
    }

    @Test
    public void renameMoveAndPartsTakeTheEnteredValues() throws Exception {
        DownloadItem item = item("old.bin", DownloadStatus.PAUSED, true);
        open(item);
        click(R.id.btn_menu_rename);
        EditText name = editIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("old.bin", name.getText().toString());
        name.setText("new.bin");
        Intent renamed = confirm();
        assertSent("action_rename", item, renamed);
        // The new name travels in the name extra, as the target folder does in dir below.
        assertEquals("new.bin", renamed.getStringExtra("name"));

        // newFolder comes from the rule's TemporaryFolder, so the target is deleted after the
        // test.
        String target = s.newFolder("movies").getAbsolutePath();
        open(item);
        click(R.id.btn_menu_move);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.path_edit)).setText(target);
        Intent moved = confirm();
        assertSent("action_move", item, moved);
        assertEquals(target, moved.getStringExtra("dir"));

        open(item);
        shadowOf(screen.get()).clickMenuItem(R.id.menu_change_parts_number);
        ItemScreens.idle();
        AlertDialog parts = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = parts.getListView();
        // Row 1 is checked at first, and tapping row 3 asks for 4 connections, so each row stands
        // for one more than its position.
        assertEquals(1, list.getCheckedItemPosition());
        shadowOf(list).performItemClick(3);
        Intent changed = s.nextService();
        assertEquals("action_change_connection_number", changed.getAction());
        assertEquals(4, changed.getIntExtra("connection_count", 0));
        // 4 is not beyond the threads allowed, so no question is asked, the threads are left as
        // they are and the dialog closes.
        assertFalse(changed.getBooleanExtra("adjustConnectionsCount", true));
        assertTrue(!parts.isShowing());

        // more parts than the threads allowed: asked first, then the threads are raised too
        shadowOf(screen.get()).clickMenuItem(R.id.menu_change_parts_number);
        ItemScreens.idle();
        // Row 9 asks for 10 connections, more than allowed, so the tap sends nothing until the
        // warning is confirmed.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(9);
        assertNull(s.nextService());
        changed = confirm();
        assertEquals(10, changed.getIntExtra("connection_count", 0));
        assertTrue(changed.getBooleanExtra("adjustConnectionsCount", false));
    }

    @Test
    public void pageLinkOffersAnotherLinkAndPasswordLetsItLoad() throws Exception {
        // A download pointed at an HTML page: the service notices the page and marks the item as
        // needing the user.
        ManageItemService.add(s.app, Uri.parse(s.base + "/page.html"), "page.bin", s.dir, NetworkType.WIFI_AND_MOBILE,
                s.base + "/page.html", 2, null, null, false);
        // Waits until the service has both created the record and flagged it for the user.
        s.pumpUntil("the page noticed", () -> s.item("page.bin") != null && s.item("page.bin").isRequireUserInteraction());
        open(s.item("page.bin"));
        assertEquals(View.VISIBLE, view(R.id.interaction_menu).getVisibility());
        // No credentials are asked for a page, so the user name field stays hidden.
        assertEquals(View.GONE, view(R.id.user_name).getVisibility());
        // its buttons follow ErrorType: checking the page again would give the page again
        assertEquals(View.GONE, view(R.id.btn_menu_retry).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_menu_change_link).getVisibility());
        assertEquals(s.app.getString(R.string.menu_change_link), text(R.id.btn_interaction_menu1));
        // The first interaction button opens the app's browser in REPLACE_LINK mode with this
        // item's id, so another link can be picked.
        view(R.id.btn_interaction_menu1).performClick();
        Intent browser = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(BetterBrowserActivity_.class.getName(), browser.getComponent().getClassName());
        assertEquals(BrowserMode.REPLACE_LINK, browser.getSerializableExtra("browserMode"));
        assertEquals(s.item("page.bin").id, browser.getLongExtra("replaceItemId", -1));

        // No parent page; the server answers 401 until the matching Authorization header arrives.
        ManageItemService.add(s.app, Uri.parse(s.base + "/secret.bin"), "secret.bin", s.dir, NetworkType.WIFI_AND_MOBILE,
                null, 2, null, null, false);
        s.pumpUntil("the password asked", () -> s.item("secret.bin") != null && s.item("secret.bin").isRequireUserInteraction());
        // the same panel shows the next item, as the tablet's list does: the password fields come back
        panel().setItemUri(LoadDataAccess.uriOf(s.item("secret.bin")), true);
        ItemScreens.waitFor("the password item", () -> text(R.id.name_text).equals("secret.bin"));
        assertEquals(s.app.getString(R.string.authentication_required), ((TextView) view(R.id.interaction_menu).findViewById(R.id.message_text)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.user_name).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.password).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_menu_retry).getVisibility());
        ((EditText) view(R.id.user_name)).setText("user");
        ((EditText) view(R.id.password)).setText("pass");
        // Here the interaction button retries with the entered user and password and closes the
        // screen.
        view(R.id.btn_interaction_menu1).performClick();
        assertTrue(screen.get().isFinishing());
        // pumpUntil delivers the retry to the service and waits for the item to complete.
        s.pumpUntil("loaded with the password", () -> s.item("secret.bin").isCompleted());
        // The saved file must equal the 40 KiB body the server sent.
        assertArrayEquals(s.body, Files.readAllBytes(new File(s.dir, "secret.bin").toPath()));
    }
}
