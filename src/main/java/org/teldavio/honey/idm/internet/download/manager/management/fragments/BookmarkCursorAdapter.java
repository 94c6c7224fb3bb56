/*
 * Binds bookmark rows from a cursor to list items for BookmarksFragment. Each row is read through
 * the fragment's bookmarkTable, with one ItemSnapshot passed in for every row, and its title and
 * url fill the two text views. A progress view shows while the title is null. The icon comes from
 * the fragment's loader, or else the fragment's default icon resource is used.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.data.ItemSnapshot;

class BookmarkCursorAdapter extends CursorAdapter {

    final BookmarksFragment fragment;
    LayoutInflater inflater;
    /**
     * Shared by all bindView calls and handed to readHistoryEntry with each row, so no new
     * snapshot object is made per row.
     */
    ItemSnapshot reusableEntry;

    BookmarkCursorAdapter(BookmarksFragment owner, Context context, Cursor cursor, boolean requery) {
        super(context, cursor, requery);
        fragment = owner;
        // The inflater comes from the owner's activity rather than the context argument, so the
        // fragment must be attached when the adapter is built.
        inflater = LayoutInflater.from(fragment.getActivity());
        reusableEntry = new ItemSnapshot();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list view adds the row itself.
        return inflater.inflate(R.layout.li_bookmark, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        AppLog.logInfo("BrowserBookmarks", "bindView");
        ItemSnapshot snapshot = fragment.bookmarkTable.readHistoryEntry(cursor, reusableEntry);
        TextView textTitle = (TextView) view.findViewById(R.id.text_title);
        TextView textPath = (TextView) view.findViewById(R.id.text_link);
        View progressTitle = view.findViewById(R.id.progress);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        textTitle.setText(snapshot.title);
        textPath.setText(snapshot.url);
        // A missing title means the page details are still being loaded
        if (snapshot.title == null) {
            progressTitle.setVisibility(View.VISIBLE);
        } else {
            progressTitle.setVisibility(View.GONE);
        }
        // The default icon is used when there is no title or no icon url, and also when the
        // loader returns no drawable.
        if (snapshot.iconUrl == null || snapshot.title == null) {
            imageView.setImageResource(fragment.iconRes);
        } else {
            // Every branch sets an image, so a recycled row never keeps the previous row's icon; a
            // null drawable falls back to the default icon.
            Drawable drawable = fragment.loader.getDrawable(snapshot.iconUrl);
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            } else {
                imageView.setImageResource(fragment.iconRes);
            }
        }
    }
}
