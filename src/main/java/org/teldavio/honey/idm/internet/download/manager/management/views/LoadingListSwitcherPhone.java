/*
 * Phone layout for the download list screen. One container, R.id.loading_list, holds either the
 * mime-group list or the download list, and the action bar header is set to match. Picking a group
 * replaces the groups fragment with the list filtered to that group and pushes a back-stack entry,
 * so Back or Home returns to the groups. The int state records which fragments are in play and is
 * saved in the instance Bundle. The shared preferences keep list_type (0 for groups, 1 for the
 * list) and selected_group, so a fresh start reopens the last view. release unhooks the listeners
 * this object registers.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.b.c.e;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingItemActivity;
import org.teldavio.honey.idm.internet.download.manager.management.activities.LoadingListActivity;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.DefaultDownloadListFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.DownloadListFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.GroupSelectionListener;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.ReorderableMimeGroupListFragment;
import org.teldavio.honey.idm.internet.download.manager.management.settings.SleepSettings;

public class LoadingListSwitcherPhone extends DownloadListView
                                      implements FragmentManager.OnBackStackChangedListener, GroupSelectionListener {
    // Which fragments are in use; saved as "fragments_state"
    private static final int STATE_LOADING_LIST = 1;
    private static final int STATE_MIME_GROUP_LIST = 2;
    /**
     * Set when the list was reached from the groups list, so both fragments exist and the groups
     * one sits on the back stack. STATE_LOADING_LIST means initList added the list directly, with
     * no back-stack entry.
     */
    private static final int STATE_MOVED_FROM_GROUPS_TO_LOADING_LIST = 3;
    
    private FragmentManager fragmentManager;
    private LoadingListActivity activity;
    private DownloadListFragment listFragment;
    private ReorderableMimeGroupListFragment groupsFragment;
    private SharedPreferences prefs;
    /**
     * Only its isPro() result is read, to choose the groups header.
     */
    private final e controller;
    
    private int state;
    
    /**
     * With a saved Bundle, the fragments stored by onSaveInstanceState are fetched back by key;
     * nothing is added, and only their listeners and the header are restored. Without a Bundle, or
     * when a key is absent, new fragments are built, and initList adds one of them to the
     * container.
     */
    public LoadingListSwitcherPhone(LoadingListActivity activity, e controller, Bundle state) {
        this.activity = activity;
        this.controller = controller;
        fragmentManager = this.activity.getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);
        prefs = this.activity.getSharedPreferences("loading_list_switcher", Context.MODE_PRIVATE);
        
        if (state != null) {
            listFragment = (DownloadListFragment) fragmentManager.getFragment(state, "loading_list");
        }
        if (listFragment == null) {
            listFragment = DefaultDownloadListFragment.newBuilder().build();
        }
        // Set on restored and new fragments alike, because the listener must be this switcher
        // instance.
        listFragment.setSelectionListener(this);
        
        if (state != null) {
            groupsFragment = (ReorderableMimeGroupListFragment) fragmentManager.getFragment(state, "mime_group_list");
        }
        if (groupsFragment == null) {
            groupsFragment = ReorderableMimeGroupListFragment.newInstance();
        }
        groupsFragment.setOnGroupSelectedListener(this);
        
        
        if (state == null) {
            initList();
        } else {
            this.state = state.getInt("fragments_state");
            if (this.state == STATE_LOADING_LIST || this.state == STATE_MOVED_FROM_GROUPS_TO_LOADING_LIST) {
                // The header and the filter are rebuilt from the saved group, which defaults to
                // group 0 when none was stored.
                int savedGroup = prefs.getInt("selected_group", 0);
                int categoryFilter = ReorderableMimeGroupListFragment.getFilterType(savedGroup);
                int titleId = ReorderableMimeGroupListFragment.getTitleRes(savedGroup);
                int iconAttr = ReorderableMimeGroupListFragment.getIconAttr(this.activity, savedGroup);
                listFragment.setCategoryFilter(categoryFilter);
                showLoadingList(titleId, iconAttr);
            } else {
                showGroupsList();
            }
        }
    }
    
    private void showLoadingList(int titleId, int iconAttr) {
        AppLog.logInfo("LoadingListSwitcherPhone", "handleLoadingListShown");
        activity.setActionBarIcon(iconAttr);
        activity.setTitle(titleId);
        activity.setHomeAsUpEnabled(true);
        activity.refreshOptionsMenu();
    }
    
    /**
     * On a fresh start, a list_type of 0 (also the default when unset) adds the groups list. Any
     * other value adds the list for selected_group directly, without a back-stack entry, which is
     * why handleHomeMenuSelected replaces it instead of popping.
     */
    private void initList() {
        int listType = prefs.getInt("list_type", 0);
        AppLog.logInfo("LoadingListSwitcherPhone", "Intialize with", " listType=", listType);
        if (listType == 0) {
            AppLog.logInfo("LoadingListSwitcherPhone", "Initalizing groups list");
            fragmentManager.beginTransaction().add(R.id.loading_list, groupsFragment).commit();
            state = STATE_MIME_GROUP_LIST;
            showGroupsList();
        } else {
            int savedGroup = prefs.getInt("selected_group", 0);
            AppLog.logInfo("LoadingListSwitcherPhone", "Intialize loading list", " selectedGroup=", savedGroup);
            int categoryFilter = ReorderableMimeGroupListFragment.getFilterType(savedGroup);
            int titleId = ReorderableMimeGroupListFragment.getTitleRes(savedGroup);
            int iconAttr = ReorderableMimeGroupListFragment.getIconAttr(activity, savedGroup);
            listFragment.setCategoryFilter(categoryFilter);
            fragmentManager.beginTransaction().add(R.id.loading_list, listFragment).commit();
            state = STATE_LOADING_LIST;
            showLoadingList(titleId, iconAttr);
        }
    }
    
    /**
     * The pro or standard icon and title are chosen by controller.isPro(). A sleeping state swaps
     * only the icon for the grey one and keeps the title. Home-as-up is off because this is the
     * top level.
     */
    private void showGroupsList() {
        AppLog.logInfo("LoadingListSwitcherPhone", "handlerMimeGroupListShown");
        int iconRes, titleRes;
        if (controller.isPro()) {
            iconRes = R.drawable.ic_launcher_pro;
            titleRes = R.string.app_name_pro;
        } else {
            titleRes = R.string.app_name;
            iconRes = R.drawable.ic_launcher;
        }
        if (SleepSettings.isSleeping(activity)) {
            iconRes = R.drawable.ic_launcher_grey;
        }
        activity.setActionBarIcon(iconRes);
        activity.setTitle(titleRes);
        activity.setHomeAsUpEnabled(false);
        activity.refreshOptionsMenu();
    }
    
    @Override
    public void onBackStackChanged() {
        AppLog.logInfo("LoadingListSwitcherPhone", "onBackStackChanged");
        // The listener also fires when onGroupSelected pushes its entry. Only a count of zero,
        // after popping back, resets the header, the state and list_type.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            AppLog.logInfo("LoadingListSwitcherPhone", "back stack is empty");
            showGroupsList();
            state = STATE_MIME_GROUP_LIST;
            prefs.edit().putInt("list_type", 0).commit();
        }    
    }
    
    /**
     * The list fragment gets its category filter before it is placed in the container.
     */
    @Override
    public void onGroupSelected(int groupIndex) {
        AppLog.logInfo("LoadingListSwitcherPhone", "onMimeGroupSeleced");
        int categoryFilter = ReorderableMimeGroupListFragment.getFilterType(groupIndex);
        int titleId = ReorderableMimeGroupListFragment.getTitleRes(groupIndex);
        int iconAttr = ReorderableMimeGroupListFragment.getIconAttr(activity, groupIndex);
        listFragment.setCategoryFilter(categoryFilter);
        // The back-stack entry lets Back return to the groups list; the header below is set at
        // once, without waiting for the commit.
        fragmentManager.beginTransaction().replace(R.id.loading_list, listFragment).addToBackStack("loading_list_entry").commit();
        
        state = STATE_MOVED_FROM_GROUPS_TO_LOADING_LIST;
        showLoadingList(titleId, iconAttr);
        // Stored so that a later fresh start opens this group's list; a failed commit is only
        // logged.
        boolean committed = prefs.edit()
                                 .putInt("list_type", 1)
                                 .putInt("selected_group", groupIndex)
                                 .commit();
        if (!committed) {
            AppLog.logDebug("LoadingListSwitcherPhone", "failed to save list state");
        }
    }
    
    @Override
    public void onSelectionChanged(Uri id, boolean showItem) {
        // On phones only requests to show an item act; other selection changes, including a null
        // Uri, are ignored.
        if (showItem) {
            Intent intent = new Intent(activity, LoadingItemActivity.class);
            intent.setData(id);
            activity.startActivity(intent);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves what the constructor will look up. For example, state 3 saves both fragments,
        // state 1 only the list and state 2 only the groups fragment.
        outState.putInt("fragments_state", state);
        if (state == STATE_MOVED_FROM_GROUPS_TO_LOADING_LIST || state == STATE_MIME_GROUP_LIST) {
            fragmentManager.putFragment(outState, "mime_group_list", groupsFragment);
        }
        if (state == STATE_LOADING_LIST || state == STATE_MOVED_FROM_GROUPS_TO_LOADING_LIST) {
            fragmentManager.putFragment(outState, "loading_list", listFragment);
        }
    }

    @Override
    public void release() {
        fragmentManager.removeOnBackStackChangedListener(this);
        if (listFragment != null) {
            listFragment.setSelectionListener(null);
        }
        if (groupsFragment != null) {
            groupsFragment.setOnGroupSelectedListener(null);
        }
    }

    @Override
    public void handleHomeMenuSelected() {
        AppLog.logInfo("LoadingListSwitcherPhone", "handleHomeMenuSelected");
        // A back-stack entry exists only after onGroupSelected, and popping it lets
        // onBackStackChanged reset the header and prefs. With no entry but a list shown (state 1
        // from initList), the groups fragment replaces it here. Either way, state ends as
        // STATE_MIME_GROUP_LIST.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            AppLog.logInfo("LoadingListSwitcherPhone", "poping stack");
            fragmentManager.popBackStack();
        } else if (state != STATE_MIME_GROUP_LIST) {
            AppLog.logInfo("LoadingListSwitcherPhone", "replacing fragment");
            fragmentManager.beginTransaction().replace(R.id.loading_list, groupsFragment).commit();
            showGroupsList();
            prefs.edit().putInt("list_type", 0).commit();
        }
        state = STATE_MIME_GROUP_LIST;
    }

    @Override
    public void handleNewItemAdded() {
        AppLog.logInfo("LoadingListSwitcherPhone", "handleNewItemAdded");
        // Scrolls only when the preferences record the download list as the current view.
        if (prefs.getInt("list_type", 0) == 1) {
            listFragment.requestScrollToBottom();
        }
    }

    @Override
    public boolean refreshHeader() {
        // Only the groups header is redrawn, picking up the current pro and sleep icon; the method
        // returns true in every case.
        if (state == STATE_MIME_GROUP_LIST) {
            showGroupsList();
        }
        return true;
    }
}
