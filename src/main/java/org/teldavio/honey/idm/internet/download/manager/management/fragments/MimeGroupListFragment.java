/*
 * Lists a fixed set of seven mime groups and keeps a count by status for each. updateCounters
 * writes the countByStatus results from countProvider into each adapter entry and then sends
 * message 0 to uiHandler. Between onResume and onPause, a fresh HandlerThread backs
 * counterHandler, a content observer watches LoadDataAccess.LOAD_DATA_URI, and message 0 is sent
 * to counterHandler once at resume. A row click passes the group's filterType to the
 * CategorySelectionListener, and on first creation the row that matches selectedCategoryFilter is
 * clicked automatically.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;

public class MimeGroupListFragment extends ListFragment {

	/**
	 * Built in onCreate as a ListRefreshHandler; updateCounters sends it message 0 after filling
	 * the counts, and onDestroy nulls it so later updates return early.
	 */
	Handler								uiHandler;
	/**
	 * Replaced in onResume() by a handler on counterThread.
	 */
	Handler								counterHandler	= new Handler();
	/**
	 * Static, so every fragment instance shares these same entries; onActivityCreated treats an
	 * index into this array as the row position to click.
	 */
	private static final MimeGroupCounts[]	MIME_GROUPS		= new MimeGroupCounts[] {
		new MimeGroupCounts(0,
			R.string.mime_group_all, R.attr.ld_iconMimeAll, -1),
		new MimeGroupCounts(1,
			R.string.mime_group_application, R.attr.ld_iconMimeApplication, 1),
		new MimeGroupCounts(2,
			R.string.mime_group_audio, R.attr.ld_iconMimeAudio, 2),
		new MimeGroupCounts(3,
			R.string.mime_group_image, R.attr.ld_iconMimeImage, 3),
		new MimeGroupCounts(4,
			R.string.mime_group_text, R.attr.ld_iconMimeText, 4),
		new MimeGroupCounts(5,
			R.string.mime_group_video, R.attr.ld_iconMimeVideo, 5),
		new MimeGroupCounts(6,
			R.string.mime_group_other, R.attr.ld_iconMimeOther, 0) };
	/**
	 * Filter type whose row onActivityCreated clicks on first creation; it must be set before then
	 * to take effect.
	 */
	private int							selectedCategoryFilter;
	private HandlerThread				counterThread;
	/**
	 * Created in onActivityCreated and registered on LOAD_DATA_URI, including descendants, only
	 * between onResume and onPause.
	 */
	private ContentObserver				mediaObserver;
	private CategorySelectionListener		selectionListener;

	/**
	 * Source of the counts for updateCounters; package-private and nulled in onDestroy.
	 */
	LoadDataAccess							countProvider;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_mime_group_compact_list, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiHandler = new ListRefreshHandler(this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (selectionListener != null) {
			MimeGroupCounts group = (MimeGroupCounts)getListAdapter().getItem(
				position);
			// Reports the clicked row's filterType, not its position.
			selectionListener.onSelected(group.filterType);
		}
	}

	public void setSelectionListener(CategorySelectionListener listener) {
		this.selectionListener = listener;
	}

	public void setSelectedCategoryFilter(int categoryFilter) {
		this.selectedCategoryFilter = categoryFilter;
	}

	protected void updateCounters() {
		// The fields are copied to locals so that each value is checked and then used as the same
		// value, even if onDestroy() clears the field in the meantime.
		LoadDataAccess provider = this.countProvider;
		Handler uiHandler = this.uiHandler;
		if (uiHandler == null) {
			return;
		}
		if (provider == null) {
			return;
		}
		ArrayAdapter<MimeGroupCounts> adapter = (ArrayAdapter<MimeGroupCounts>)getListAdapter();
		if (adapter == null) {
			return;
		}
		// Each entry's counts come from countByStatus for its filterType, and a single message 0
		// follows the whole loop.
		for (int i = 0; i < adapter.getCount(); i++) {
			MimeGroupCounts data = adapter.getItem(i);
			data.counts = provider.countByStatus(data.filterType);
		}
		uiHandler.sendEmptyMessage(0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		MimeGroupCompactAdapter adapter = new MimeGroupCompactAdapter(this,
			getActivity(),
			android.R.id.text1,
			MIME_GROUPS,
			inflater);
		setListAdapter(adapter);
		countProvider = new LoadDataAccess(getActivity());
		// The observer's Handler is created here, on the calling thread.
		mediaObserver = new CounterChangeObserver(this, new Handler());
		// Only on first creation, this reports a click on the first row whose filterType equals
		// selectedCategoryFilter.
		if (savedInstanceState == null) {
			for (int i = 0; i < MIME_GROUPS.length; i++) {
				MimeGroupCounts group = MIME_GROUPS[i];
				if (group.filterType == selectedCategoryFilter) {
					getListView().performItemClick(getListView(), i, i);
					return;
				}
			}
		}
	}

	@Override
	public void onResume() {
		// A new thread is started on every call, because onPause() quits the previous looper.
		counterThread = new HandlerThread("update counters");
		counterThread.start();
		counterHandler = new RefreshHandler(this, counterThread.getLooper());
		super.onResume();
		getActivity().getContentResolver().registerContentObserver(
			LoadDataAccess.LOAD_DATA_URI,
			true,
			mediaObserver);
		counterHandler.sendEmptyMessage(0);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().getContentResolver().unregisterContentObserver(mediaObserver);
		if (counterHandler != null) {
			// Pending message 0 requests are dropped before the looper quits.
			counterHandler.removeMessages(0);
		}
		if (counterThread != null && counterThread.getLooper() != null) {
			counterThread.getLooper().quit();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// These are cleared last, after onPause() has already unregistered the observer.
		mediaObserver = null;
		uiHandler = null;
		countProvider = null;
	}

}
