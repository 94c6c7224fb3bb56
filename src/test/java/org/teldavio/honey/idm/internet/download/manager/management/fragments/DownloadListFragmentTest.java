/*
 * Robolectric tests of the download list on the launcher, over three items added before each test:
 * one completed, one paused, one failed. Each test saves the list switcher's state to pick the
 * group list (type 0) or an item list (type 1), builds LoadingListActivity, and waits for the list
 * fragment's adapter to reach the expected count. It then drives the status filter, swipe fast
 * actions, multi-select or a group drag, and checks the intents that reach ManageItemService or
 * the order kept across a restart. Swipe actions are fired through the private trigger listener of
 * FastActionsListView, reached by reflection.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivityTest.waitFor;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivity;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivityTest;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadStatus;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.teldavio.honey.idm.internet.download.manager.management.services.ManageItemService;
import org.teldavio.honey.idm.internet.download.manager.management.settings.SettingsAccess;
import org.torbevex.android.commons.views.list.fastactions.ActionItem;
import org.torbevex.android.commons.views.list.fastactions.FastActionUpdater;
import org.torbevex.android.commons.views.list.fastactions.FastActionsListView;
import org.torbevex.android.commons.views.mutablelist.DraggableListView;

@RunWith(RobolectricTestRunner.class)
public class DownloadListFragmentTest {

    @After
    public void endBackgroundTasks() throws InterruptedException {
        // Waits for the list's background work to end before the next test builds its own
        // activity.
        LoadingListActivityTest.awaitBackgroundTasks();
    }
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // All three items land in group 0, which is why an item list of type 1 shows three rows.
        LoadingListActivityTest.addItem("a.zip", "application/zip", DownloadStatus.COMPLETED, 100, 0);
        LoadingListActivityTest.addItem("b.zip", "application/zip", DownloadStatus.PAUSED, 100, 0);
        LoadingListActivityTest.addItem("c.zip", "application/zip", DownloadStatus.FAILED, 100, 0);
    }

    /** Starts the launcher on the list of group listType/groupIndex, as the saved switcher state does. */
    private ActivityController<LoadingListActivity> start(int listType) {
        // commit writes at once rather than in the background, so setup below already reads the
        // chosen list type and group.
        app.getSharedPreferences("loading_list_switcher", Context.MODE_PRIVATE).edit()
                .putInt("list_type", listType).putInt("selected_group", 0).commit();
        return Robolectric.buildActivity(LoadingListActivity.class).setup();
    }

    private DownloadListFragment listOf(LoadingListActivity activity, int count) throws InterruptedException {
        DownloadListFragment list = (DownloadListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.loading_list);
        // The adapter is filled off the main thread, so this polls until the row count is exactly
        // the expected one, not merely non-zero.
        waitFor(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == count);
        return list;
    }

    private static FastActionUpdater swipeListener(ListView listView) throws Exception {
        // The test depends on the field name triggerListener: renaming it in FastActionsListView
        // makes getDeclaredField throw NoSuchFieldException.
        Field field = FastActionsListView.class.getDeclaredField("triggerListener");
        field.setAccessible(true);
        return (FastActionUpdater) field.get(listView);
    }

    private static ActionItem action(int id) {
        // Only actionId tells the listener which menu action to run; the label is filled in so the
        // item is complete.
        ActionItem item = new ActionItem();
        item.actionId = id;
        item.label = "act";
        return item;
    }

    private static void confirmLatestDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted, such as starting the service.
        ShadowLooper.idleMainLooper();
    }

    private Intent nextService() {
        Intent intent;
        // skip the services started at launch
        while ((intent = shadowOf(app).getNextStartedService()) != null
                && !ManageItemService.class.getName().equals(intent.getComponent().getClassName())) {
        }
        // Returns null once the started-service queue is used up, which lets a test prove that no
        // ManageItemService request went out.
        return intent;
    }

    @Test
    public void statusFilterNarrowsTheListAndSelectsOrDeselectsAll() throws Exception {
        LoadingListActivity activity = start(1).get();
        DownloadListFragment list = listOf(activity, 3);

        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_filter_by_status));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView statuses = (ListView) dialog.findViewById(android.R.id.list);
        // The status dialog lists eight rows; positions 2 and 5 match the completed and paused
        // items.
        assertEquals(8, statuses.getCount());
        dialog.findViewById(R.id.menu_deselect_all).performClick();
        // With every status deselected, the filter removes all three rows.
        waitFor(() -> list.getListAdapter().getCount() == 0);
        statuses.performItemClick(null, 2, 2); // completed
        statuses.performItemClick(null, 5, 5); // paused
        // Completed plus paused leaves two rows, a.zip and b.zip; the failed c.zip stays hidden.
        waitFor(() -> list.getListAdapter().getCount() == 2);
        assertTrue(statuses.isItemChecked(2));
        dialog.findViewById(R.id.menu_select_all).performClick();
        waitFor(() -> list.getListAdapter().getCount() == 3);
        // Select all checks every status again, including position 4, which was never clicked.
        assertTrue(statuses.isItemChecked(4));
    }

    @Test
    public void fastActionsOnARowReachManageItemServiceForThatItem() throws Exception {
        LoadingListActivity activity = start(1).get();
        DownloadListFragment list = listOf(activity, 3);
        // Row 1 is the paused b.zip; its id is what each intent's data URI must carry.
        long id = list.getListAdapter().getItemId(1);
        FastActionUpdater swipe = swipeListener(list.getListView());
        int[] actions = {R.id.menu_pause, R.id.menu_resume, R.id.menu_remove, R.id.menu_clear};
        for (int action : actions) {
            swipe.update(action(action), id);
            // Each of these four actions asks for confirmation first, so no intent is sent until
            // the dialog is accepted.
            confirmLatestDialog();
            Intent intent = nextService();
            assertEquals(LoadDataAccess.uriForId(id), intent.getData());
        }
        // open shows the item's file in a viewer
        Application app = RuntimeEnvironment.getApplication();
        swipe.update(action(R.id.menu_open), id);
        // Open is posted rather than run at once, so each poll idles the main looper before it
        // checks for a started activity.
        waitFor(() -> { ShadowLooper.idleMainLooper(); return shadowOf(app).peekNextStartedActivity() != null; });
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(new LoadDataAccess(app).findById(id).getUri(), view.getData());
    }

    @Test
    public void pauseAsksAgainAfterRemoveWasConfirmedForGood() throws Exception {
        LoadingListActivity activity = start(1).get();
        DownloadListFragment list = listOf(activity, 3);
        // With fast remove confirmed for good, remove sends its intent straight away, as the next
        // call shows, without a dialog.
        SettingsAccess.putSettingBoolean(activity, "confirm.fastRemove", true);
        FastActionUpdater swipe = swipeListener(list.getListView());
        long id = list.getListAdapter().getItemId(0);
        swipe.update(action(R.id.menu_remove), id);
        assertEquals(LoadDataAccess.uriForId(id), nextService().getData());
        swipe.update(action(R.id.menu_pause), id);
        // Pause keeps its own confirmation: no service is started until the dialog is accepted.
        assertNull(nextService());
        confirmLatestDialog();
        assertEquals(LoadDataAccess.uriForId(id), nextService().getData());
    }

    @Test
    public void multiSelectActsOnTheCheckedItems() throws Exception {
        LoadingListActivity activity = start(1).get();
        DownloadListFragment list = listOf(activity, 3);
        ListView listView = list.getListView();
        // The long press enters multi-select with row 0 checked; row 2 is then added, so two of
        // the three items are selected.
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 0, listView.getItemIdAtPosition(0));
        listView.setItemChecked(2, true);
        list.handleMultiAction(R.id.menu_pause);
        confirmLatestDialog();
        // Both ids go out together in one intent's id_list extra; both arrays are sorted because
        // the order of the ids is not fixed.
        long[] ids = nextService().getLongArrayExtra("id_list");
        java.util.Arrays.sort(ids);
        long[] expected = {list.getListAdapter().getItemId(0), list.getListAdapter().getItemId(2)};
        java.util.Arrays.sort(expected);
        assertArrayEquals(expected, ids);
    }

    @Test
    public void groupFastActionsActOnTheWholeGroup() throws Exception {
        LoadingListActivity activity = start(0).get();
        ReorderableMimeGroupListFragment groups = (ReorderableMimeGroupListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.loading_list);
        // The second argument here is the group id 1, not an item id; the default of -100 tells a
        // missing extra apart from a real group.
        swipeListener(groups.getListView()).update(action(R.id.menu_pause), 1);
        confirmLatestDialog();
        Intent intent = nextService();
        assertEquals(1, intent.getIntExtra("category_filter", -100));
    }

    @Test
    public void reorderingGroupsByDragPersistsTheOrder() throws Exception {
        ActivityController<LoadingListActivity> controller = start(0);
        ReorderableMimeGroupListFragment groups = (ReorderableMimeGroupListFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.loading_list);
        ((DraggableListView) groups.getListView()).dispatchItemMoved(5, 0); // video to the top
        assertEquals(5, ((MimeGroup) groups.getListAdapter().getItem(0)).id);
        // Destroying the activity ends its lifecycle, so the fresh activity below can only find
        // the new order if it was saved.
        controller.pause().stop().destroy();

        LoadingListActivity again = Robolectric.buildActivity(LoadingListActivity.class).setup().get();
        ReorderableMimeGroupListFragment reloaded = (ReorderableMimeGroupListFragment) again.getSupportFragmentManager().findFragmentById(R.id.loading_list);
        assertEquals(5, ((MimeGroup) reloaded.getListAdapter().getItem(0)).id);
        // Moving group 5 from position 5 to 0 pushes group 0 down from the top to position 1.
        assertEquals(0, ((MimeGroup) reloaded.getListAdapter().getItem(1)).id);
    }
}
