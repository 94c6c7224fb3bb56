/*
 * Drives a completed download's notification remove action through ConfirmationActivity_ in three
 * rounds: cancel, then confirm with the auto-confirm box ticked, then a new item whose action must
 * target ManageItemService directly. removeAction makes an item look loaded by the engine,
 * completes it through the service, and pumps services until notification 6 carries that item's
 * URI. removeIntent reads the intent saved in that notification's last action.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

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
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadStatus;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;

/** The remove action of a finished download's notification asks first, then removes. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmationActivityTest {
    @Rule
    public final ItemScreens s = new ItemScreens();

    /** Completes an item through the service and returns its notification's remove action. */
    private Intent removeAction(String name) throws Exception {
        DownloadItem item = s.add("http://127.0.0.1:1/" + name, name, s.dir, null);
        // loaded into its part file, as the engine leaves it
        Files.write(item.getFile().toPath(), "data".getBytes());
        // Status and file content are saved before complete is called, so the service reads the
        // item in the state a running download leaves it.
        item.setStatusOrdinal(DownloadStatus.IN_PROGRESS.ordinal());
        s.data.updateItem(item);
        ManageItemService.complete(s.app, item);
        // Also waits on the URI because every item's notification uses id 6, so the previous
        // item's notification would otherwise end the wait early.
        s.pumpUntil("notified", () -> removeIntent() != null && LoadDataAccess.uriOf(item).equals(removeIntent().getData()));
        return removeIntent();
    }

    private Intent removeIntent() {
        NotificationManager nm = (NotificationManager) s.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(6);
        // The remove action is taken to be the notification's last action; null means nothing is
        // posted under id 6 yet.
        return shown == null ? null : shadowOf(shown.actions[shown.actions.length - 1].actionIntent).getSavedIntent();
    }

    private AlertDialog ask(Intent intent) {
        // setup runs the activity through to resumed, so its confirmation dialog is already
        // showing when ShadowDialog is read.
        Robolectric.buildActivity(ConfirmationActivity_.class, intent).setup();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void notificationRemoveAsksFirstThenRemoves() throws Exception {
        Intent confirm = removeAction("a.txt");
        assertEquals(ConfirmationActivity_.class.getName(), confirm.getComponent().getClassName());

        // cancel keeps the item
        AlertDialog dialog = ask(confirm);
        assertTrue(dialog.isShowing());
        assertEquals(s.app.getString(R.string.remove_file_button), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idled before checking the started-service queue, so a start queued by the negative
        // answer would have shown up.
        ItemScreens.idle();
        assertNull(s.nextService());
        assertNotNull(s.item("a.txt"));
        // the user swipes the notification away
        NotificationManager nm = (NotificationManager) s.app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getNotification(6).deleteIntent.send();

        // asked again: confirmed, with "don't ask again"
        confirm = removeAction("b.txt");
        dialog = ask(confirm);
        ((CheckBox) dialog.findViewById(R.id.check_autoconfirm)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ItemScreens.idle();
        // Removal runs in the service, so services are pumped until the item's record is gone
        // before its file is checked.
        s.pumpUntil("removed", () -> s.item("b.txt") == null);
        assertFalse(new File(s.dir, "b.txt").exists());

        // from now on the notification's remove goes straight to the service
        Intent direct = removeAction("c.txt");
        assertEquals(ManageItemService.class.getName(), direct.getComponent().getClassName());
    }
}
