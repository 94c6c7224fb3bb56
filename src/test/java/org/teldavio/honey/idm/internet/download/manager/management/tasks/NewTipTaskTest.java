/*
 * Drives NewTipTask against a plain activity showing the loading-list layout, whose
 * new_tip_notification banner the task makes visible when a tip is unshown. The three runs share
 * one record of read tips. The first run opens the tips screen with the Read button, and the
 * second marks every tip read with Ignore. The third therefore finishes without a banner, so the
 * runs must stay in this order.
 */
package org.teldavio.honey.idm.internet.download.manager.management.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivityTest.waitFor;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.TipsAndTricksActivity;
import org.teldavio.honey.idm.internet.download.manager.management.adapters.TipsManager;

@RunWith(RobolectricTestRunner.class)
public class NewTipTaskTest {

    /**
     * A bare Activity is enough, since only the layout's views are needed and not the list
     * screen's own logic.
     */
    private static Activity listScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.f_loading_list);
        return activity;
    }

    @Test
    public void newTipBannerOpensTheTipsOrIgnoresThemAll() throws Exception {
        // The same instance is handed to every task and to the TipsManager check below.
        com.b.c.e licence = new com.b.c.e(null);
        Activity activity = listScreen();
        View root = activity.findViewById(android.R.id.content);
        View banner = activity.findViewById(R.id.new_tip_notification);
        new NewTipTask(activity, root, licence).execute();
        // The task's work runs off the main thread, so the test polls until the banner shows.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);

        // Read: the banner goes and the tips open
        banner.findViewById(R.id.button_read_tip).performClick();
        // Advances the main looper clock by one second, so delayed work started by the click, such
        // as hiding the banner, has run before the checks.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(TipsAndTricksActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Ignore: every tip counts as read, so the next list shows no banner
        Activity second = listScreen();
        View secondBanner = second.findViewById(R.id.new_tip_notification);
        new NewTipTask(second, second.findViewById(android.R.id.content), licence).execute();
        waitFor(() -> secondBanner.getVisibility() == View.VISIBLE);
        secondBanner.findViewById(R.id.button_ignore_tip).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, secondBanner.getVisibility());
        // Ignore starts no activity, unlike Read.
        assertNull(shadowOf(second).getNextStartedActivity());
        // Checked with a fresh TipsManager on the first activity, so the read state is shared
        // across screens rather than kept per screen.
        assertFalse(new TipsManager(activity, licence).hasUnshownTip());

        Activity third = listScreen();
        NewTipTask none = new NewTipTask(third, third.findViewById(android.R.id.content), licence);
        none.execute();
        // No banner will appear here, so the wait is on the task reaching FINISHED; only then is
        // the banner checked to be still hidden.
        waitFor(() -> none.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertEquals(View.GONE, third.findViewById(R.id.new_tip_notification).getVisibility());
    }
}
