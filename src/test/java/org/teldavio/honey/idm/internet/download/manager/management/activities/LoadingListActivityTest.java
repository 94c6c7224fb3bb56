/*
 * Robolectric tests of the download list screen on the phone layout: items seeded in the content
 * provider flow through the group list's background counters into per-group rows, and clicking a
 * group swaps in the item list. The static helpers are shared with the other activity tests.
 * addItem writes a row through LoadDataAccess, and launch starts the activity from the package's
 * launcher intent. waitFor pumps the main looper until a condition holds, and awaitBackgroundTasks
 * drains the serial AsyncTask executor. Every test must end with that drain, so no task from one
 * test writes into the next test's provider.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadStatus;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.DownloadListFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.ReorderableMimeGroupListFragment;
import org.teldavio.honey.idm.internet.download.manager.management.settings.SleepSettings;
import org.teldavio.honey.idm.internet.download.manager.management.data.NetworkType;
import org.teldavio.honey.idm.internet.download.manager.management.util.NetworkStateMonitor;

@RunWith(RobolectricTestRunner.class)
public class LoadingListActivityTest {

    /**
     * JUnit runs this after every test, even a failing one, so an AsyncTask queued during the test
     * cannot outlive it.
     */
    @After
    public void endBackgroundTasks() throws InterruptedException {
        awaitBackgroundTasks();
    }

    /**
     * Inserts one item directly into the provider before any screen is launched. The status is
     * stored as its enum ordinal, and loaded is the byte count already fetched, so a size of 4000
     * with 1000 loaded later shows as 25%.
     */
    public static void addItem(String name, String mime, DownloadStatus status, long size, long loaded) {
        DownloadItem item = new DownloadItem();
        // The link is built from the name, so items with different names get different links.
        item.url = "http://127.0.0.1/" + name;
        item.setName(name);
        item.setMimeType(mime);
        item.setStatusOrdinal(status.ordinal());
        item.setSize(size);
        item.loadedBytes = loaded;
        LoadDataAccess.insertItem(RuntimeEnvironment.getApplication().getContentResolver(), item);
    }

    /** Runs the main looper until the background counters/loaders have delivered. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 6000 rounds of 10 ms, about a minute, which matches the 60-second limit in
        // awaitBackgroundTasks. Each round lets queued main-thread callbacks such as loader
        // results run, then gives the worker thread time.
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The check is repeated after the loop so that a timeout fails here, instead of the caller
        // going on with stale views.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Waits for the AsyncTasks started so far to end. The list screen's first-run check seeds the
     * browser's start page in one; left running, it would write into a later test's provider.
     */
    public static void awaitBackgroundTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in the order they were submitted, so this
        // countdown runs only after every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Fails the test if the queue has not drained within 60 seconds, rather than hanging.
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }

    static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        // A hidden counter reads as an empty string, which is how the tests assert that a group
        // has no items in that state.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    static LoadingListActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launcher entry is this activity, so the test starts the
        // screen the way the home screen would.
        assertEquals(LoadingListActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its fragments
        // and options menu exist once it returns.
        return Robolectric.buildActivity(LoadingListActivity.class, launch).setup().get();
    }

    @Test
    public void startShowsGroupsWithCountsAndPickingAGroupListsItsItems() throws Exception {
        addItem("song.mp3", "audio/mpeg", DownloadStatus.COMPLETED, 1000, 1000);
        addItem("talk.ogg", "audio/ogg", DownloadStatus.PAUSED, 4000, 1000);
        addItem("clip.avi", "video/x-msvideo", DownloadStatus.FAILED, 2000, 500);
        LoadingListActivity activity = launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof LoaderDroid);

        ListFragment groups = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.loading_list);
        assertTrue(groups instanceof ReorderableMimeGroupListFragment);
        ListView groupList = groups.getListView();
        assertEquals(7, groupList.getAdapter().getCount());
        // counts come from the worker thread: All holds 1 completed, 1 paused, 1 failed; Audio 2 items
        waitFor(() -> "1".equals(text(groups.getListAdapter().getView(0, null, groupList), R.id.counter_failed)));
        // Each row is rebuilt with no convertView, so it reflects the adapter's current counts.
        View all = groups.getListAdapter().getView(0, null, groupList);
        assertEquals(activity.getString(R.string.mime_group_all), text(all, android.R.id.text1));
        assertEquals("1", text(all, R.id.counter_completed));
        assertEquals("1", text(all, R.id.counter_paused));
        View audio = groups.getListAdapter().getView(2, null, groupList);
        assertEquals(activity.getString(R.string.mime_group_audio), text(audio, android.R.id.text1));
        assertEquals("1", text(audio, R.id.counter_completed));
        // The only failed item is a video, so the Audio row's failed counter is hidden and reads
        // empty.
        assertEquals("", text(audio, R.id.counter_failed));

        // the action bar carries the app title and the common menu
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertNotNull(menu.findItem(R.id.menu_add));
        assertNotNull(menu.findItem(R.id.menu_settings));
        assertTrue(menu.findItem(R.id.menu_buy_pro).isVisible());

        // Clicks position 2, the Audio row, with 2 as its id. The item list then takes over the
        // same container, so R.id.loading_list is looked up again afterwards.
        groupList.performItemClick(null, 2, 2);
        // Lets the fragment transaction commit before the container is queried.
        ShadowLooper.idleMainLooper();
        DownloadListFragment list = (DownloadListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.loading_list);
        // Audio holds two items, talk.ogg and song.mp3; the failed video is not listed.
        waitFor(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 2);
        assertEquals(activity.getString(R.string.mime_group_audio), activity.getTitle().toString());
        View first = list.getListAdapter().getView(0, null, list.getListView());
        View second = list.getListAdapter().getView(1, null, list.getListView());
        // newest first
        assertEquals("talk.ogg", text(first, R.id.name_text));
        assertEquals(activity.getString(R.string.status_paused), text(first, R.id.status_text));
        // 1000 of 4000 bytes gives 25%, and song.mp3's 1000 of 1000 gives 100%.
        assertEquals("25%", text(first, R.id.percents_text));
        assertEquals("song.mp3", text(second, R.id.name_text));
        assertEquals(activity.getString(R.string.status_completed), text(second, R.id.status_text));
        assertEquals("100%", text(second, R.id.percents_text));
    }

    @Test
    public void commonMenuItemsOpenTheirScreensAndDialogs() {
        LoadingListActivity activity = launch();
        Application app = RuntimeEnvironment.getApplication();

        // Screens opened as activities are read from the application's queue of started intents,
        // one per call, in order.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        assertEquals(LoaderDroidPreferencesActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_tips));
        assertEquals(TipsAndTricksActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_browser));
        assertEquals(BetterBrowserActivity_.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // These three open dialog fragments. Their transactions commit only when the main looper
        // idles, so the lookups by tag come after the idle.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_tools));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_about));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("tools"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("about"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("add_loading"));

        // sleep: the flag flips, the menu item turns into "wake up" and sleeping holds the downloads
        assertFalse(SleepSettings.isSleeping(activity));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sleep));
        assertTrue(SleepSettings.isSleeping(activity));
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Called by hand so that the menu reflects the new flag before the item's title is read.
        activity.onPrepareOptionsMenu(menu);
        assertEquals(activity.getString(R.string.menu_wakeup), menu.findItem(R.id.menu_sleep).getTitle().toString());
        // Each check builds a new NetworkStateMonitor over the activity. While sleeping, the
        // roaming check is refused; after the second toggle it passes again, which shows that the
        // item toggles both ways.
        assertFalse(new NetworkStateMonitor(activity, true).checkPolicy(NetworkType.ROAMING));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sleep));
        assertFalse(SleepSettings.isSleeping(activity));
        assertTrue(new NetworkStateMonitor(activity, true).checkPolicy(NetworkType.ROAMING));
    }
}
