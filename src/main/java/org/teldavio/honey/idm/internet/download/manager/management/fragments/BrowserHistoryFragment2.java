package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.a;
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
public class BrowserHistoryFragment2 extends Fragment implements android.support.v4.app.ag, SnapshotListener, org.torbevex.android.commons.downloader.e {
  BookmarkHistoryDao history;
  org.torbevex.android.commons.downloader.t loader;
  int iconColor;
  private ListView listView;
  private a adapter;

  @Override
  public android.support.v4.a.d a(int id, Bundle args) {
    // Rows are sorted by ascending _id.
    return BookmarkHistoryDao.createCursor(m(), BookmarkHistoryDao.BOOKMARKS_URI, null, null, "_id asc");
  }

  @Override
  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.f_browser_history, container, false);
  }

  @Override
  public void newInstance() {
    adapter.notifyDataSetChanged();
  }

  void deleteHistoryItem(long id) {
    history.deleteById(BookmarkHistoryDao.BOOKMARKS_URI, id);
  }

  @Override
  public void a(Activity activity) {
    super.a(activity);
    TypedValue typedValue=new TypedValue();
    activity.getTheme().resolveAttribute(R.attr.ld_iconBookmarks, typedValue, false);
    // Stores the raw value of the ld_iconBookmarks theme attribute.
    iconColor=typedValue.data;
  }

  @Override
  public void a(Bundle savedInstanceState) {
    super.a(savedInstanceState);
    d(true);
    history = new BookmarkHistoryDao(m().getContentResolver());

    loader = new org.torbevex.android.commons.downloader.t(m(), 10, ImageLoaderHolder.imageLoader, this);
  }

  @Override
  public void a(android.support.v4.a.d loader) {
    adapter.b(null);
  }

  public void swapCursor(android.support.v4.a.d loader, Cursor data) {
    adapter.b(data);
  }

  @Override
  public void a(android.support.v4.a.d cursorLoader, Object o) {
    swapCursor(cursorLoader, (Cursor) o);
  }

  @Override
  public void a(View view, Bundle savedInstanceState) {
    super.a(view, savedInstanceState);

    listView=(ListView) view.findViewById(R.id.list);
    // The adapter must exist before u().a(...) below registers this class for callbacks, because
    // those callbacks use adapter.
    adapter=new BookmarkCursorAdapter(this, m(), null, false);
    listView.setAdapter(adapter);
    u().a(0, null, this);
    listView.setOnItemLongClickListener(new BookmarkLongClickListener(this));
    listView.setOnItemClickListener(new BookmarkItemClickListener(this));
  }

  @Override
  public void a(String url, AtomicReference bitmap, boolean wasRealDownload) {
    adapter.notifyDataSetChanged();
  }

  void removeRecord(long id) {
    WebPageRecordService.startRefresh(BookmarkHistoryDao.BOOKMARKS_URI, m(), id);
  }

  @Override
  public void b(boolean hidden) {
    super.b(hidden);
    // The title is set only when the fragment becomes visible.
    if(!hidden) {
      m().setTitle(R.string.menu_bookmarks);
    }
  }

  @Override
  public void w() {
    super.w();
    loader.b();
  }

  @Override
  public void x() {
    super.x();
    loader.a();
  }

  @Override
  public void y() {
    super.y();
    loader.c();
    // Nulled after c() so it is not used again after teardown.
    loader=null;
  }

}
