/*
 * Shows browser history rows in a list fed by a loader over BookmarkHistoryDao.HISTORY_URI. The
 * cursor arrives through onLoadFinished() into a HistoryCursorAdapter, which reads rows via
 * historyTable and preview images via imageLoader. A click passes the row's url to the activity,
 * and a long click offers delete or refreshRecord through a dialog. Both onSnapshotsChanged() and
 * the image callback onLoaded() just redraw the list. imageLoader follows the fragment's
 * lifecycle: it is made in onCreate(), paused and resumed with the fragment, and recycled in
 * onDestroy().
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.concurrent.atomic.AtomicReference;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.BookmarkHistoryDao;
import org.teldavio.honey.idm.internet.download.manager.management.services.WebPageRecordService;
import org.teldavio.honey.idm.internet.download.manager.management.util.ImageLoaderHolder;
import org.torbevex.android.commons.downloader.DrawableCache;
import org.torbevex.android.commons.downloader.ResultCallback;

public class BrowserHistoryFragment extends Fragment implements LoaderManager.LoaderCallbacks,
		SnapshotListener, ResultCallback {
	DrawableCache imageLoader;
	/**
	 * Drawable resource from the theme's ld_iconBookmarks attribute, shown when a row has no
	 * cached preview.
	 */
	int iconRes;

	BookmarkHistoryDao historyTable;
	
	private ListView listView;
	private CursorAdapter cursorAdapter;
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Selects rows whose invisible column is null, newest _id first; id and args are ignored,
		// and only loader 0 is started.
		return BookmarkHistoryDao.createCursor(getActivity(), 
				BookmarkHistoryDao.HISTORY_URI,
				"invisible is null", null, "_id desc");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_browser_history, container, false);
	}

	/**
	 * Called when the snapshots change; redraws the list.
	 */
	@Override
	public void onSnapshotsChanged() {
		cursorAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Used for dialog entry 0; entry 1 goes to refreshRecord.
	 */
	void deleteHistoryRow(long id) {
		historyTable.deleteById(BookmarkHistoryDao.HISTORY_URI, id);
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		TypedValue value = new TypedValue();
		activity.getTheme().resolveAttribute(R.attr.ld_iconBookmarks, value, false);
		// With resolveRefs false, data keeps the attribute's raw value, which the adapter passes
		// to setImageResource.
		this.iconRes = value.data;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		historyTable = new BookmarkHistoryDao(getActivity().getContentResolver());
		// Passing this makes onLoaded() run when an image request finishes.
		imageLoader = new DrawableCache(getActivity(), 10,
				ImageLoaderHolder.imageLoader, this);
	}
	
	@Override
	public void onLoaderReset(Loader loader) {
		// Drops the adapter's cursor before the loader lets it go.
		cursorAdapter.swapCursor(null);
	}
	
	public void swapCursor(Loader loader, Cursor cursor) {
		// swapCursor() does not close the old cursor, leaving that to the loader.
		cursorAdapter.swapCursor(cursor);
	}
	
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		swapCursor(loader, (Cursor) data);
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.list);
		// The adapter starts with no cursor and is set before initLoader(), since the loader may
		// hand over existing data at once through onLoadFinished().
		listView.setAdapter(cursorAdapter = new HistoryCursorAdapter(this, getActivity(), null, false));
		getLoaderManager().initLoader(0, null, this);
		listView.setOnItemLongClickListener(new HistoryItemLongClickListener(this));
		listView.setOnItemClickListener(new HistoryItemClickListener(this));
	}

	@Override
	public void onLoaded(String url,
			AtomicReference reference, boolean success) {
		// Redraws whether or not the load worked, so rows either show the new image or fall back
		// to the theme icon.
		cursorAdapter.notifyDataSetChanged();	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.menu_clear_history) {
			// The menu item is still passed to super, whose result is returned.
			WebPageRecordService.startRecordThread(getActivity());
		}
		return super.onOptionsItemSelected(item);
	}
	
	void refreshRecord(long id) {
		WebPageRecordService.startRefresh(BookmarkHistoryDao.HISTORY_URI, getActivity(), id);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The title is set again each time the fragment becomes visible.
		if(!hidden)
			getActivity().setTitle(R.string.history_tab_title);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		imageLoader.resume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		imageLoader.pause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		imageLoader.recycle();
		// imageLoader is created only in onCreate(), so it is null from here on.
		imageLoader = null;
	}
}
