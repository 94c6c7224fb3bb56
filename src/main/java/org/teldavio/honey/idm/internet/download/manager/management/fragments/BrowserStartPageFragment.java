/*
 * Shows the browser start page: an address bar, up to ten of the most popular history pages laid
 * out two per row, and a checkbox for the launcher entry. A loader feeds a history cursor into
 * PopularPagesAdapter. Each data change reaches PopularPagesDataObserver, which calls refreshRows
 * to bind cursor rows into the cells built by buildPageRows. Snapshot updates from the
 * "browser_snapshots" fragment and finished icon downloads both call notifyDataSetChanged, which
 * rebinds the cells. onCreate must run before onViewCreated, because binding uses the DAO, the
 * downloader and the padding that onCreate sets up.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.concurrent.atomic.AtomicReference;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.activities.BrowserActivity;
import org.teldavio.honey.idm.internet.download.manager.management.data.BookmarkHistoryDao;
import org.teldavio.honey.idm.internet.download.manager.management.util.ImageLoaderHolder;
import org.teldavio.honey.idm.internet.download.manager.management.views.CleanableEditText;
import org.teldavio.honey.idm.internet.download.manager.management.views.NameSource;
import org.torbevex.android.commons.downloader.DrawableCache;
import org.torbevex.android.commons.downloader.ResultCallback;

public class BrowserStartPageFragment extends android.support.v4.app.Fragment implements android.support.v4.app.LoaderManager.LoaderCallbacks, SnapshotListener, ResultCallback {

    BookmarkHistoryDao popularPages;
    BrowserSnapshotsFragment snapshotsFragment;
    CleanableEditText addressBar;
    View.OnClickListener itemClickListener;
    DrawableCache downloader;
    int iconPlaceholder;
    private android.support.v4.widget.CursorAdapter adapter;
    private LinearLayout pageRows;
    private int pagePadding;

    @Override
    public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
        // At most ten history rows, most popular first, with ties ordered by ascending _id. The
        // limit matches the ten cells built in buildPageRows.
        return BookmarkHistoryDao.createCursor(getActivity(), BookmarkHistoryDao.HISTORY_URI, null, null, "popularity desc, _id asc LIMIT " + 10);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_browser_start_page, container, false);
    }

    @Override
    public void onSnapshotsChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        TypedValue tv = new TypedValue();
        // With reference resolution off, tv.data keeps the attribute's raw value.
        // PopularPagesAdapter passes that value to setImageResource as the placeholder icon.
        activity.getTheme().resolveAttribute(R.attr.ld_iconBookmarks, tv, false);
        iconPlaceholder = tv.data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        pagePadding = getResources().getDimensionPixelSize(R.dimen.browser_snapshot_padding);
        popularPages = new BookmarkHistoryDao(getActivity().getContentResolver());
        // This fragment is the ResultCallback, so each finished icon download arrives in onLoaded.
        downloader = new DrawableCache(getActivity(), 10, ImageLoaderHolder.imageLoader, this);
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader) {
        adapter.swapCursor(null);
    }

    public void onLoadFinished(android.support.v4.content.Loader loader, Cursor cursor) {
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        onLoadFinished(loader, (Cursor) data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addressBar = (CleanableEditText) view.findViewById(R.id.address);
        addressBar.setSelectionMode(NameSource.RESPECT_HREF);
        addressBar.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        if (savedInstanceState == null) addressBar.getEditText().setText("http://");
        else addressBar.getEditText().setText(savedInstanceState.getString("state.address"));
        addressBar.getEditText().setOnEditorActionListener(new StartPageEditorActionListener(this));
        addressBar.getEditText().addTextChangedListener(new HttpPrefixTextWatcher(this));
        pageRows = (LinearLayout) view.findViewById(R.id.list);
        // The rows must exist before the adapter and the loader are set up, because the adapter's
        // observer runs refreshRows, which walks pageRows.
        buildPageRows();
        // A fragment tagged "browser_snapshots" must already be in the manager. The listener added
        // here is removed in onDestroy.
        snapshotsFragment = (BrowserSnapshotsFragment) getFragmentManager().findFragmentByTag("browser_snapshots");
        snapshotsFragment.addListener(this);
        itemClickListener = new PopularPageClickListener(this);
        adapter = new PopularPagesAdapter(this, getActivity(), null, false);
        adapter.registerDataSetObserver(new PopularPagesDataObserver(this));
        // Started last so the adapter already exists if the loader delivers an existing cursor
        // right away.
        getLoaderManager().initLoader(0, null, this);
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.check_show_in_launcher);
        // The state is set before the listener is attached, so setting the initial value does not
        // call setLauncherEnabled.
        checkbox.setChecked(BrowserActivity.isLauncherEnabled(getActivity()));
        checkbox.setOnCheckedChangeListener(new LauncherCheckListener(this));
    }

    @Override
    public void onLoaded(String key, AtomicReference result, boolean flag) {
        adapter.notifyDataSetChanged();
    }

    /** Builds five hidden rows with two page cells each. */
    protected void buildPageRows() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        int currentEntry = 0;
        while (currentEntry < 10) {
            LinearLayout row = new LinearLayout(getActivity());
            pageRows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The two cells share the width equally (width 0, weight 1) and split pagePadding
            // between them. With 16 px each cell gets 8 on its inner side, a 16 px gap. With 15
            // px, integer division gives 7 each and a 14 px gap.
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            cellParams.weight = 1;
            cellParams.bottomMargin = pagePadding;
            cellParams.rightMargin = pagePadding / 2;
            LinearLayout.LayoutParams secondCellParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            secondCellParams.weight = 1;
            secondCellParams.bottomMargin = pagePadding;
            secondCellParams.leftMargin = pagePadding / 2;
            row.addView(inflater.inflate(R.layout.li_popular_browser, row, false), cellParams);
            row.addView(inflater.inflate(R.layout.li_popular_browser, row, false), secondCellParams);
            row.setVisibility(View.GONE);
            currentEntry += 2;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) getActivity().setTitle(R.string.menu_browser);
    }

    /**
     * Walks the rows two cursor positions at a time and binds each existing cell through
     * adapter.getView, which reuses the cell as convertView. A row with no entries is hidden. A
     * row with only its first entry keeps its second cell INVISIBLE, so the first cell stays at
     * half width. With 3 entries, row 0 shows two cells, row 1 shows one cell and an empty slot,
     * and rows 2 to 4 are gone. With 0 entries every row is gone.
     */
    protected void refreshRows() {
        // Data changes can arrive while the fragment is not added to an activity; nothing is bound
        // then.
        if (!isAdded()) return;
        LinearLayout row;
        int entryCount = adapter.getCount();
        int index = 0;
        for (int i = 0; i < pageRows.getChildCount(); i++) {
            row = (LinearLayout) pageRows.getChildAt(i);
            row.setVisibility(View.VISIBLE);
            int rowInvisible = 0;
            if (index < entryCount) {
                View child = row.getChildAt(0);
                child = adapter.getView(index, child, row);
                child.setVisibility(View.VISIBLE);
            } else rowInvisible++;
            index++;
            if (index < entryCount) {
                View child = row.getChildAt(1);
                child = adapter.getView(index, child, row);
                child.setVisibility(View.VISIBLE);
            } else rowInvisible++;
            index++;
            if (rowInvisible > 1) row.setVisibility(View.GONE);
            if (rowInvisible > 0) {
                row.getChildAt(1).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("state.address", addressBar.getEditText().getText().toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Icon loading pauses with the fragment and resumes here. Refreshing rebinds the cells in
        // case snapshots or history changed while the fragment was paused.
        downloader.resume();
        refreshRows();
    }

    @Override
    public void onPause() {
        super.onPause();
        downloader.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache is recycled and dropped, and the snapshots listener registered in
        // onViewCreated is removed.
        downloader.recycle();
        downloader = null;
        snapshotsFragment.removeListener(this);
    }
}
