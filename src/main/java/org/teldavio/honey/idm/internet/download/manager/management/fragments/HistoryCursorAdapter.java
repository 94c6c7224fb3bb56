/*
 * Binds each history row to an li_bookmark view: title, url, a progress view shown while the title
 * is null, and a preview image. Row data is read through the fragment's historyTable and images
 * through its imageLoader, falling back to the theme icon in iconRes.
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
import org.teldavio.honey.idm.internet.download.manager.management.data.ItemSnapshot;

class HistoryCursorAdapter extends CursorAdapter {
	final BrowserHistoryFragment fragment;

	LayoutInflater inflater;
	/**
	 * One object passed to every readHistoryEntry() call, so binding a row does not need a new
	 * entry each time.
	 */
	ItemSnapshot reusableEntry;

	HistoryCursorAdapter(BrowserHistoryFragment fragment, Context context,
                         Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		this.reusableEntry = new ItemSnapshot();
		this.fragment = fragment;
		// Uses the fragment's activity rather than the context passed in.
		inflater = LayoutInflater.from(fragment.getActivity());
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.li_bookmark, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Needs historyTable, which the fragment makes in onCreate() before it builds this
		// adapter.
		ItemSnapshot entry = fragment.historyTable.readHistoryEntry(cursor, reusableEntry);
		TextView title = (TextView) view.findViewById(R.id.text_title);
		TextView path = (TextView) view.findViewById(R.id.text_link);
		View progress = view.findViewById(R.id.progress);
		ImageView preview = (ImageView) view.findViewById(R.id.image);

		title.setText(entry.title);
		path.setText(entry.url);
		if (entry.title == null) {
			progress.setVisibility(View.VISIBLE);
		} else {
			progress.setVisibility(View.GONE);
		}

		// iconUrl is the key for the preview image. It is looked up only when a title exists
		// as well; otherwise the theme icon is shown.
		if (entry.iconUrl != null && entry.title != null) {
			Drawable d = fragment.imageLoader.getDrawable(entry.iconUrl);
			// A null result falls back to the icon; when the image load finishes, the fragment's
			// onLoaded() redraws the list and this row is bound again.
			if (d != null) {
				preview.setImageDrawable(d);
			} else {
				preview.setImageResource(fragment.iconRes);
			}
		} else {
			preview.setImageResource(fragment.iconRes);
		}
	}
}
