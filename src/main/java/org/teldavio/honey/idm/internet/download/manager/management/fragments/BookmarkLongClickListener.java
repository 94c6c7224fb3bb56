/*
 * Shows a menu of bookmark actions on a long press and hands the chosen index and the row id to
 * BookmarkMenuClickListener.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.view.View;
import android.widget.AdapterView;

import org.teldavio.honey.idm.internet.download.manager.management.R;

class BookmarkLongClickListener implements AdapterView.OnItemLongClickListener {
    final BookmarksFragment fragment;

    BookmarkLongClickListener(BookmarksFragment bookmarksFragment) {
        fragment = bookmarksFragment;

    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(fragment.getActivity());
        builder.setInverseBackgroundForced(true);
        // The row id is captured here because the menu choice arrives later, after this long-click
        // call has returned.
        builder.setItems(R.array.bookmarks_menu, new BookmarkMenuClickListener(this, id));
        builder.setNegativeButton(17039360, null);
        builder.create().show();
        // Returning true consumes the long press, so no regular item click follows.
        return true;
    }

}
