/*
 * Binds one history cursor row into a popular-page cell: title, link, page snapshot and site icon.
 * It never creates views, so it works only with the convertViews supplied by refreshRows.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.ItemSnapshot;

class PopularPagesAdapter extends android.support.v4.widget.CursorAdapter {
    final BrowserStartPageFragment owner;
    /**
     * Shared by all binds and passed to readHistoryEntry each time.
     */
    ItemSnapshot snapshot = new ItemSnapshot();

    PopularPagesAdapter(BrowserStartPageFragment owner, Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.owner = owner;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // No view is built here. refreshRows always passes an existing cell from buildPageRows
        // as convertView.
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ItemSnapshot snapshot = owner.popularPages.readHistoryEntry(cursor, this.snapshot);
        // The url tag is what PopularPageClickListener opens on a click.
        view.setTag(snapshot.url);
        view.setOnClickListener(owner.itemClickListener);
        TextView titleText = (TextView) view.findViewById(R.id.text_title);
        TextView linkText = (TextView) view.findViewById(R.id.text_link);
        View progress = view.findViewById(R.id.progress);
        ImageView iconImage = (ImageView) view.findViewById(R.id.icon);
        ImageView cachedSnapshot = (ImageView) view.findViewById(R.id.browser_snapshot);
        titleText.setText(snapshot.title);
        linkText.setText(snapshot.url);
        // Entries without a title show the progress indicator, and they also get the placeholder
        // icon below.
        if (snapshot.title == null) progress.setVisibility(View.VISIBLE);
        else progress.setVisibility(View.GONE);
        // The snapshot is looked up by page url. Whatever getSnapshot returns, null included,
        // replaces the previous image of the reused cell.
        cachedSnapshot.setImageBitmap(owner.snapshotsFragment.getSnapshot(snapshot.url));
        // The icon is fetched by iconUrl only when a title is present. On a cache miss the
        // placeholder stays until onLoaded triggers a rebind.
        if (snapshot.iconUrl == null || snapshot.title == null) iconImage.setImageResource(owner.iconPlaceholder);
        else {
            Drawable t = owner.downloader.getDrawable(snapshot.iconUrl);
            if (t != null) iconImage.setImageDrawable(t);
            else iconImage.setImageResource(owner.iconPlaceholder);
        }
    }
}
