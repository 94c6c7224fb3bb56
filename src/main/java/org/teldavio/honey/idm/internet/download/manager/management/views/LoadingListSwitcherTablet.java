/*
 * Tablet layout for the download list screen. It holds a groups list in R.id.groups_list and a
 * download list under the loading_list tag, which CategorySelectionHandler removes and re-adds on
 * each category pick. When the layout has R.id.full_item_info, it also holds an item detail pane.
 * A selection in the list shows that pane, or starts LoadingItemActivity when there is no pane.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingItemActivity;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivity;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.BaseLoadingItemFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.DownloadListFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.ItemFullInfoFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.MimeGroupListFragment;

public class LoadingListSwitcherTablet extends DownloadListView {
    
    private BaseLoadingItemFragment itemFragment;
    /**
     * Package-visible because CategorySelectionHandler uses the activity and the prefs to swap the
     * list and save the category.
     */
    LoadingListActivity activity;
    SharedPreferences prefs;
    
    public LoadingListSwitcherTablet(LoadingListActivity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences(
                "loading_list_switcher", Context.MODE_PRIVATE);
        setupGroupsList();
        setupItemInfo();
    }
    
    private void setupItemInfo() {
        // The pane is rebuilt on each construction. The pending removal is executed at once, so
        // the old fragment is gone before a new one is added under the same full_item_info tag.
        if (activity.findViewById(R.id.full_item_info) != null) {
            itemFragment = (BaseLoadingItemFragment) activity.getSupportFragmentManager().findFragmentByTag("full_item_info");
            if (itemFragment != null) {
                activity.getSupportFragmentManager().beginTransaction().remove(itemFragment).commit();
                activity.getSupportFragmentManager().executePendingTransactions();
            }
            itemFragment = new ItemFullInfoFragment();
            activity.getSupportFragmentManager().beginTransaction().add(R.id.full_item_info, itemFragment, "full_item_info").commit();
        } else {
            itemFragment = null;
        }
    }
    
    private void setupGroupsList() {
        MimeGroupListFragment groupList = (MimeGroupListFragment) 
            activity.getSupportFragmentManager().findFragmentByTag("groups_list");
        if (groupList == null) {
            groupList = new MimeGroupListFragment();
            activity.getSupportFragmentManager().beginTransaction().add(R.id.groups_list, groupList, "groups_list").commit();
            // A newly created groups list starts on the saved category, or -1 when none was saved;
            // a list found by tag is not given the saved value.
            groupList.setSelectedCategoryFilter(prefs.getInt(
                    "selected_category", 
                    -1));
        }
        // Listeners are set on found and new fragments alike, since they refer to this switcher; a
        // list fragment left from before is pointed back at it.
        groupList.setSelectionListener(new CategorySelectionHandler(this));
        
        final DownloadListFragment currentListFragment = (DownloadListFragment) 
            activity.getSupportFragmentManager().findFragmentByTag("loading_list");
        if (currentListFragment != null) {
            currentListFragment.setSelectionListener(this);
        }
    }
    
    @Override
    public void onSelectionChanged(Uri itemUri, boolean startItemActivity) {
        // With a pane, a null Uri hides it, any other Uri loads and shows it, and
        // startItemActivity is ignored. Without a pane, the activity starts only when
        // startItemActivity is true.
        if (itemFragment != null) {
            if (itemUri == null) {
                activity.getSupportFragmentManager().beginTransaction().hide(itemFragment).commit();
            } else {
                itemFragment.setItemUri(itemUri, true);
                activity.getSupportFragmentManager().beginTransaction().show(itemFragment).commit();
            }
        } else if (startItemActivity) {
            final Intent intent = new Intent(
                    activity, LoadingItemActivity.class);
            intent.setData(itemUri);
            activity.startActivity(intent);
        }
    }
    
    
}
