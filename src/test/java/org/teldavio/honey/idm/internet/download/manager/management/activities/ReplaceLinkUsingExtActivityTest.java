/*
 * Tests the two ways an item screen changes a download's link after the link has led to an HTML
 * page. openPageItem stores an item flagged with HTML_TYPE, with or without a parent page, and
 * opens its screen. In the first test the screen starts ReplaceLinkUsingExtActivity_, which sends
 * the parent page to another app with ACTION_EDIT. That activity probes the link it gets back,
 * shows an approval dialog, and once the link is approved the item loads from it. The second test
 * types a link without a scheme, then asks for the other-app route on an item that has no parent
 * page.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.ErrorType;

/** Changing an item's link: typed, or picked in another app, probed, approved, then loaded. */
@RunWith(RobolectricTestRunner.class)
public class ReplaceLinkUsingExtActivityTest {
    @Rule
    public final ItemScreens s = new ItemScreens();

    /** An item whose link gave a page, found on the page given. */
    private LoadingItemActivity openPageItem(String name, String parentPage) {
        // A null parentPage leaves the item with no page to return to, which the second test
        // relies on.
        DownloadItem item = s.add(s.base + "/page.html", name, s.dir, parentPage);
        // The item is flagged and saved before its screen opens, so the screen reads the flagged
        // state.
        item.markRequireUserInteraction(ErrorType.HTML_TYPE);
        s.data.updateItem(item);
        return s.open(item).get();
    }

    @Test
    public void linkFromAnotherAppIsProbedApprovedAndLoaded() throws Exception {
        // The parent page is given with the ldext prefix, and the ACTION_EDIT intent later carries
        // it unchanged.
        LoadingItemActivity screen = openPageItem("file.bin", "ldext://" + s.base + "/page.html");
        screen.findViewById(R.id.btn_menu_change_link_using_browser).performClick();
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReplaceLinkUsingExtActivity_.class.getName(), request.getComponent().getClassName());

        // the other app is asked to edit the page's link
        ReplaceLinkUsingExtActivity_ replace = Robolectric.buildActivity(ReplaceLinkUsingExtActivity_.class, request).setup().get();
        Intent edit = shadowOf(replace).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("ldext://" + s.base + "/page.html", edit.getDataString());

        // it hands back a link to the file: probed on loopback, then offered for approval
        shadowOf(replace).receiveResult(edit, Activity.RESULT_OK, new Intent().setData(Uri.parse(s.base + "/file.bin")));
        // The probe runs off the main thread. This polls until the latest dialog is the approval
        // dialog, which is recognised by its link_text view.
        ItemScreens.waitFor("the approval", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.link_text) != null);
        AlertDialog approve = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(s.base + "/file.bin", ((TextView) approve.findViewById(R.id.link_text)).getText().toString());
        // the item expected a page of unknown size; a file of another type and size is found
        assertEquals(View.VISIBLE, approve.findViewById(R.id.type_differs_warn).getVisibility());
        assertEquals(View.VISIBLE, approve.findViewById(R.id.size_differs_warn).getVisibility());
        // Approving makes the helper activity finish.
        approve.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ItemScreens.idle();
        assertTrue(replace.isFinishing());

        // The download completes in the background, so it is polled for. Then the stored link is
        // checked and the bytes on disk are compared with s.body.
        s.pumpUntil("loaded from the new link", () -> s.item("file.bin").isCompleted());
        assertEquals(s.base + "/file.bin", s.item("file.bin").url);
        assertArrayEquals(s.body, Files.readAllBytes(new File(s.dir, "file.bin").toPath()));
    }

    @Test
    public void typedLinkGetsASchemeAndUnknownPageIsExplained() {
        LoadingItemActivity screen = openPageItem("typed.bin", null);
        screen.findViewById(R.id.btn_menu_change_link).performClick();
        AlertDialog typed = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText link = LoadingItemActivityTest.editIn(typed.getWindow().getDecorView());
        assertEquals(s.base + "/page.html", link.getText().toString());
        link.setText("127.0.0.1:1/new.bin");
        typed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ItemScreens.idle();
        // Confirming the dialog sends a service intent with action_change_link and the new link in
        // extra_link.
        Intent changed = s.nextService();
        assertEquals("action_change_link", changed.getAction());
        assertEquals("http://127.0.0.1:1/new.bin", changed.getStringExtra("extra_link"));

        // without the page the link came from, the browser cannot look for another link
        screen.findViewById(R.id.btn_menu_change_link_using_browser).performClick();
        // The warning fragment appears asynchronously, so the test waits for it. No activity is
        // started, because there is no parent page to edit.
        ItemScreens.waitFor("the explanation", () -> screen.getSupportFragmentManager().findFragmentByTag("change_link_warning") != null);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
