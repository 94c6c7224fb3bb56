package org.teldavio.honey.idm.internet.download.manager.management.views;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.DefaultDownloadListFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.DownloadListFragment;
import org.teldavio.honey.idm.internet.download.manager.management.fragments.CategorySelectionListener;

/**
 * Tablet groups-list listener. Every selection builds a new download list filtered by the selected
 * category filter, places it under the "loading_list" tag, and stores the filter as "selected_category" for the
 * next fresh start.
 */
class CategorySelectionHandler
        implements CategorySelectionListener {
    final LoadingListSwitcherTablet switcher;
    
    CategorySelectionHandler(LoadingListSwitcherTablet switcher) {
        this.switcher = switcher;
    }

    @Override
    public void onSelected(int categoryFilter) {
        DownloadListFragment currentListFragment = (DownloadListFragment) 
                switcher.activity.getSupportFragmentManager()
                        .findFragmentByTag("loading_list");
        if (currentListFragment != null) {
            switcher.activity.getSupportFragmentManager()
                    .beginTransaction()
                            .remove(currentListFragment)
                            .commit();
        }
        // A new fragment is built for each selection rather than refiltering the current one. It
        // reports selections to the switcher.
        final DownloadListFragment listFragment = 
            DefaultDownloadListFragment.newBuilder().build();
        listFragment.setSelectionListener(switcher);
        listFragment.setCategoryFilter(categoryFilter);
        switcher.activity.getSupportFragmentManager()
                .beginTransaction()
                        .add(R.id.loading_list, listFragment, "loading_list")
                        .commit();
        // commit() writes synchronously, and its result is not checked.
        switcher.prefs
                .edit()
                        .putInt("selected_category", categoryFilter)
                        .commit();
    }
}
