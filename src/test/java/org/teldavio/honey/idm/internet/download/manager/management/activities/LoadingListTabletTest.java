/*
 * Checks the large-screen landscape layout, where groups, item list and details each have their
 * own container. It seeds one completed audio item using the helpers from LoadingListActivityTest,
 * clicks the Audio group and waits until the item list shows that item. The @After drain is needed
 * here too, because this screen starts the same first-run task.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadStatus;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.DownloadListFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.ItemFullInfoFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.MimeGroupListFragment;

/** On a large screen the layout holds groups, list and details side by side (LoadingListSwitcherTablet). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class LoadingListTabletTest {

    @After
    public void endBackgroundTasks() throws InterruptedException {
        LoadingListActivityTest.awaitBackgroundTasks();
    }

    @Test
    public void groupsListAndDetailsShowSideBySide() throws Exception {
        LoadingListActivityTest.addItem("song.mp3", "audio/mpeg", DownloadStatus.COMPLETED, 1000, 1000);
        LoadingListActivity activity = LoadingListActivityTest.launch();
        FragmentManager fragments = activity.getSupportFragmentManager();
        MimeGroupListFragment groups = (MimeGroupListFragment) fragments.findFragmentById(R.id.groups_list);
        assertTrue(fragments.findFragmentById(R.id.full_item_info) instanceof ItemFullInfoFragment);

        ListView groupList = groups.getListView();
        // Unlike the phone test, the click passes the adapter's own id for row 2.
        groupList.performItemClick(null, 2, groupList.getAdapter().getItemId(2));
        ShadowLooper.idleMainLooper();
        // Here the item list sits in R.id.loading_list beside the groups, rather than replacing
        // them in a shared container.
        DownloadListFragment list = (DownloadListFragment) fragments.findFragmentById(R.id.loading_list);
        // The list is filled by a loader, so its adapter may still be null when the click returns.
        LoadingListActivityTest.waitFor(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 1);
        assertEquals("song.mp3", LoadingListActivityTest.text(
                list.getListAdapter().getView(0, null, list.getListView()), R.id.name_text));
    }
}
