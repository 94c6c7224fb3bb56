/*
 * Opens a tapped bookmark. The row id is looked up in the bookmarks table to get its URL, and the
 * hosting activity receives that URL through OnUrlSelectedListener.onUrlSelected.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import org.teldavio.honey.idm.internet.download.manager.management.data.BookmarkHistoryDao;

class BookmarkItemClickListener implements AdapterView.OnItemClickListener {

    final BookmarksFragment fragment;

    BookmarkItemClickListener(BookmarksFragment bookmarksFragment) {
        fragment = bookmarksFragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        FragmentActivity openedActivity = fragment.getActivity();
        // Nothing happens when the fragment is detached or the activity does not implement the
        // listener, because instanceof is false for null.
        if (openedActivity instanceof OnUrlSelectedListener) {
            String urlVal = fragment.bookmarkTable.getUrlById(BookmarkHistoryDao.BOOKMARKS_URI, id);
            if (!TextUtils.isEmpty(urlVal)) {
                ((OnUrlSelectedListener) openedActivity).onUrlSelected(urlVal);
            }
        }
    }

}
