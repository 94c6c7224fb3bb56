/*
 * Pages the tips screen in three ways, through the ViewPager, the spinner of titles and the next
 * and previous menu items, and checks that they stay in step. Each tip shown is recorded in the
 * tips_n_tricks preferences. A fresh TipsManager over the same preferences reads back which tips
 * count as shown, and a second launch reopens at the first unread tip. The second test covers
 * Back: while tips remain unread, a dialog asks first; once every tip is marked shown, Back leaves
 * at once.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.adapters.TipsManager;

@RunWith(RobolectricTestRunner.class)
public class TipsAndTricksActivityTest {

    /**
     * The preferences last through the whole test, so a later launch sees what an earlier one
     * wrote.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private SharedPreferences tipsPrefs() {
        return app.getSharedPreferences("tips_n_tricks", Context.MODE_PRIVATE);
    }

    @Test
    public void tipsPageThroughPagerSpinnerAndMenuAndAreMarkedRead() throws Exception {
        TipsAndTricksActivity activity = Robolectric.buildActivity(TipsAndTricksActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.tips_pager);
        Spinner spinner = activity.tipSpinner;
        // 18 tips while the app is unpaid (the buy-pro tip is one of them); the first one is open and read
        assertEquals(18, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Showing a tip stores a value under that tip's own key. A missing key reads as the
        // default 0, so 1 here shows that the first tip was marked.
        assertEquals(1, tipsPrefs().getInt("shown_revision_for_20", 0));
        assertEquals("(1/18) " + activity.getString(R.string.tip_title_introduction),
                ((TextView) spinner.getSelectedView()).getText().toString());

        // The menu item moves the pager, and the spinner follows to the same position.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_next_tip));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, spinner.getSelectedItemPosition());
        assertEquals(2, tipsPrefs().getInt("shown_revision_for_23", 0));

        spinner.setSelection(4);
        // The selection is delivered through the main looper, so the pager moves only after the
        // idle.
        ShadowLooper.idleMainLooper();
        assertEquals(4, pager.getCurrentItem());
        // the groups page plays its swipe demo: the hand drags the first group and pauses it
        View row = ((ListView) activity.fragments[4].getView().findViewById(R.id.list)).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.counter_in_progress).getVisibility());
        // The demo is animated over time. Each round advances the looper by 100 ms, for up to 300
        // rounds (about 30 s), until the paused counter appears.
        for (int t = 0; t < 300 && row.findViewById(R.id.counter_paused).getVisibility() != View.VISIBLE; t++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.counter_paused).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.counter_in_progress).getVisibility());

        TipsManager tips = new TipsManager(app, activity.getHelper());
        // Tip 4 was opened through the spinner, so it counts as shown; tip 2 was skipped, so it
        // does not.
        assertTrue(tips.isShown(tips.getTip(4)));
        assertFalse(tips.isShown(tips.getTip(2)));

        pager.setCurrentItem(6);
        // Moving the pager directly updates the spinner without an idle.
        assertEquals(6, spinner.getSelectedItemPosition());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_prev_tip));
        assertEquals(5, pager.getCurrentItem());
        // The -1 default makes a missing key fail this check.
        assertEquals(5, tipsPrefs().getInt("curr_page_num", -1));
        // tip 5 shows a download waiting for its connection
        assertEquals(activity.getString(R.string.waiting_for_connection),
                ((TextView) activity.fragments[5].getView().findViewById(R.id.status_text)).getText().toString());

        // the next visit starts at the first tip not read yet (index 2)
        TipsAndTricksActivity again = Robolectric.buildActivity(TipsAndTricksActivity.class).setup().get();
        // Tips 0 and 1 were read in order and tip 2 was skipped, so index 2 is the first unread
        // tip.
        assertEquals(2, ((ViewPager) again.findViewById(R.id.tips_pager)).getCurrentItem());
    }

    @Test
    public void leavingWithUnreadTipsAsksFirstAndEitherAnswerLeaves() {
        // Declared outside the loop so that the last activity and dialog can be used after it.
        TipsAndTricksActivity activity = null;
        AlertDialog dialog = null;
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // Each answer gets a fresh activity, because the previous one is already finishing.
            activity = Robolectric.buildActivity(TipsAndTricksActivity.class).setup().get();
            activity.onBackPressed();
            dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Back alone does not finish the screen while the question is open.
            assertFalse(activity.isFinishing());
            dialog.getButton(button).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isShowing());
            assertTrue(activity.isFinishing());
        }

        // with every tip read, Back just leaves
        new TipsManager(app, activity.getHelper()).markAllShown();
        // markAllShown writes to the same preferences, so the new activity finds no unread tip.
        TipsAndTricksActivity read = Robolectric.buildActivity(TipsAndTricksActivity.class).setup().get();
        read.onBackPressed();
        assertTrue(read.isFinishing());
        // The latest dialog is still the one from the loop, which proves that no new question was
        // shown.
        assertEquals(dialog, ShadowAlertDialog.getLatestDialog());
    }
}
