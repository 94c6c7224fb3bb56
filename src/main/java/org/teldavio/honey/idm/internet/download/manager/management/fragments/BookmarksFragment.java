/*
 * Loads the bookmark rows through loader 0 into a BookmarkCursorAdapter, and redraws the list when
 * the cursor, a snapshot or a finished image changes. Row clicks and long clicks go to listener
 * objects that are given this fragment. The drawable cache is made in onCreate, resumed and paused
 * with the fragment, and recycled in onDestroy, so it lives exactly as long as the fragment
 * instance.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.concurrent.atomic.AtomicReference;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.BookmarkHistoryDao;
import org.teldavio.honey.idm.internet.download.manager.management.services.WebPageRecordService;
import org.teldavio.honey.idm.internet.download.manager.management.util.ImageLoaderHolder;

/**
 * Shows the bookmark list from a cursor and redraws it when data or images change.
 */
public class BookmarksFragment extends Fragment implements android.support.v4.app.LoaderManager.LoaderCallbacks, SnapshotListener, org.torbevex.android.commons.downloader.ResultCallback {
  /**
   * Built in onCreate from the activity's ContentResolver and used here to delete bookmark rows.
   */
  BookmarkHistoryDao bookmarkTable;
  /**
   * Created with this fragment as its result callback, so each finished image load ends in
   * onLoaded.
   */
  org.torbevex.android.commons.downloader.DrawableCache loader;
  int iconRes;
  private ListView listView;
  private CursorAdapter adapter;

  @Override
  public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
    // Rows are sorted by ascending _id.
    return BookmarkHistoryDao.createCursor(getActivity(), BookmarkHistoryDao.BOOKMARKS_URI, null, null, "_id asc");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.f_browser_history, container, false);
  }

  @Override
  public void onSnapshotsChanged() {
    adapter.notifyDataSetChanged();
  }

  /**
   * Deletes the row by id in the bookmarks table; this method does not touch the list on screen.
   */
  void deleteBookmark(long id) {
    bookmarkTable.deleteById(BookmarkHistoryDao.BOOKMARKS_URI, id);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    TypedValue typedValue=new TypedValue();
    activity.getTheme().resolveAttribute(R.attr.ld_iconBookmarks, typedValue, false);
    // Stores the raw value of the ld_iconBookmarks theme attribute.
    iconRes=typedValue.data;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    bookmarkTable = new BookmarkHistoryDao(getActivity().getContentResolver());

    loader = new org.torbevex.android.commons.downloader.DrawableCache(getActivity(), 10, ImageLoaderHolder.imageLoader, this);
  }

  @Override
  public void onLoaderReset(android.support.v4.content.Loader loader) {
    // Drops the old cursor so the adapter holds no reference to data the loader is about to close.
    adapter.swapCursor(null);
  }

  /**
   * Unlike changeCursor, swapCursor does not close the old cursor; the loader owns and closes it.
   */
  public void swapCursor(android.support.v4.content.Loader loader, Cursor data) {
    adapter.swapCursor(data);
  }

  @Override
  public void onLoadFinished(android.support.v4.content.Loader cursorLoader, Object o) {
    // The result arrives as a plain Object because the raw LoaderCallbacks type is used, so it is
    // cast to the Cursor the loader gives.
    swapCursor(cursorLoader, (Cursor) o);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    listView=(ListView) view.findViewById(R.id.list);
    // The adapter must exist before initLoader(...) below registers this class for callbacks, because
    // those callbacks use adapter.
    adapter=new BookmarkCursorAdapter(this, getActivity(), null, false);
    listView.setAdapter(adapter);
    getLoaderManager().initLoader(0, null, this);
    listView.setOnItemLongClickListener(new BookmarkLongClickListener(this));
    listView.setOnItemClickListener(new BookmarkItemClickListener(this));
  }

  @Override
  public void onLoaded(String url, AtomicReference bitmap, boolean wasRealDownload) {
    // Any finished image redraws the whole list; url and bitmap are not used to pick a single row.
    adapter.notifyDataSetChanged();
  }

  void refreshRecord(long id) {
    // Hands the refresh to WebPageRecordService and returns at once, without waiting for a result.
    WebPageRecordService.startRefresh(BookmarkHistoryDao.BOOKMARKS_URI, getActivity(), id);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // The title is set only when the fragment becomes visible.
    if(!hidden) {
      getActivity().setTitle(R.string.menu_bookmarks);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Loading in the cache runs only between onResume and onPause.
    loader.resume();
  }

  @Override
  public void onPause() {
    super.onPause();
    loader.pause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    loader.recycle();
    // Nulled after recycle() so it is not used again after teardown.
    loader=null;
  }

}
