/*
 * Carries out a bookmark menu choice for one row id on the owning BookmarksFragment, which it
 * reaches through the long-click listener.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.content.DialogInterface;

class BookmarkMenuClickListener implements android.content.DialogInterface.OnClickListener {
    final BookmarkLongClickListener parent;
    final long id;

    BookmarkMenuClickListener(BookmarkLongClickListener bookmarklongclicklistener, long l) {
        parent = bookmarklongclicklistener;
        id = l;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 deletes and index 1 refreshes the record. This order must match the
        // bookmarks_menu array, and any other index does nothing.
        if (which == 0) {
            parent.fragment.deleteBookmark(id);
        } else if (which == 1) {
            parent.fragment.refreshRecord(id);
        }
    }

}
