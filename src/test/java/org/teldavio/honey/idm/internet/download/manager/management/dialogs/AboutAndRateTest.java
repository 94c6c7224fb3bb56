/*
 * Runs LoadingListActivity under Robolectric to check the about dialog and the rate prompt. The
 * about dialog is opened from the options menu and found as the "about" fragment. The test reads
 * its version text, its collapsible change list, its rate section and its buy-pro link from the
 * dialog's views. The rate prompt depends on a launch count written to the launch_num file before
 * the activity is built. The check that reads that count runs in the background, so tests wait for
 * background tasks and idle the main looper before looking for dialogs.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivity;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivityTest;
import org.teldavio.honey.idm.internet.download.manager.management.util.IntegerFileUtils;

@RunWith(RobolectricTestRunner.class)
public class AboutAndRateTest {

    @After
    public void endBackgroundTasks() throws InterruptedException {
        // Background tasks started by the activity finish before the test ends, so none is still
        // running when the next test begins.
        LoadingListActivityTest.awaitBackgroundTasks();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private void installedFromStore() {
        // The about dialog shows its rate section only when this is the installer package name.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
    }

    private static Dialog about(LoadingListActivity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_about));
        // The dialog fragment arrives through a fragment transaction, which runs only once the
        // main looper is idled.
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("about")).getDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsVersionAndChangesThatExpandAndCollapse() {
        LoadingListActivity activity = Robolectric.buildActivity(LoadingListActivity.class).setup().get();
        Dialog dialog = about(activity);
        assertEquals("1.0", text(dialog, R.id.text_version));
        String collapsed = text(dialog, R.id.text_recent_changes);
        // Collapsed, the text starts with the 1.0 entry, ends in "..." and stops before any 0.9
        // entry.
        assertTrue(collapsed.startsWith("1.0\n") && collapsed.endsWith("...") && !collapsed.contains("0.9"));
        assertEquals(app.getString(R.string.show_all), text(dialog, R.id.button_read_more));

        // Read more expands the whole list, down to the 0.8 entry, and switches its label to
        // hide_all.
        dialog.findViewById(R.id.button_read_more).performClick();
        assertTrue(text(dialog, R.id.text_recent_changes).contains("0.8"));
        assertFalse(text(dialog, R.id.text_recent_changes).endsWith("..."));
        assertEquals(app.getString(R.string.hide_all), text(dialog, R.id.button_read_more));
        // Tapping the text itself collapses it back to exactly the earlier string.
        dialog.findViewById(R.id.text_recent_changes).performClick();
        assertEquals(collapsed, text(dialog, R.id.text_recent_changes));

        // not installed from a store: no rate section; unpaid: the buy-pro link shows
        assertEquals(View.GONE, dialog.findViewById(R.id.rate_container).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.text_buy_pro).getVisibility());
        assertEquals(app.getString(R.string.app_name), text(dialog, R.id.text_name));
    }

    @Test
    public void aboutOffersRatingOnlyWhenInstalledFromTheStore() {
        installedFromStore();
        LoadingListActivity activity = Robolectric.buildActivity(LoadingListActivity.class).setup().get();
        Dialog dialog = about(activity);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rate_container).getVisibility());
        dialog.findViewById(R.id.rate_button).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    private void launchAfter(int launches) throws Exception {
        // The count is written before the activity is built, so the check at start-up reads this
        // value.
        IntegerFileUtils.writeIntegerFile(new File(app.getFilesDir(), "launch_num"), launches);
        Robolectric.buildActivity(LoadingListActivity.class).setup();
    }

    @Test
    public void rateDialogComesAfterTenLaunchesAndRateNowOpensTheStorePage() throws Exception {
        installedFromStore();
        launchAfter(9);
        // the launch check is an AsyncTask: once it has ended, its answer waits on the main looper
        LoadingListActivityTest.awaitBackgroundTasks();
        // Nine stored launches are not yet enough for the dialog.
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        launchAfter(10);
        // With ten stored, the dialog appears once the background check returns; waitFor polls for
        // it.
        LoadingListActivityTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rate_dialog_title), shadowOf(rate).getTitle().toString());
        // Item 0 opens a second dialog that asks for the rating.
        shadowOf(rate).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask != rate && ask.isShowing());
        assertEquals(app.getString(R.string.ask_for_rate_message), shadowOf(ask).getMessage().toString());
        // The positive button opens the store page for this package.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        // shown once: launches are no longer counted
        assertTrue(new File(app.getFilesDir(), "rate_already_shown").exists());
    }

    @Test
    public void rateLaterClosesTheDialogAndOpensNothing() throws Exception {
        // There is no installedFromStore call here, yet the prompt still appears with twelve
        // stored launches.
        launchAfter(12);
        LoadingListActivityTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 closes the dialog, and no other dialog or activity follows.
        shadowOf(rate).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        assertFalse(rate.isShowing());
        assertEquals(rate, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
