/*
 * Loads one download item identified by a content Uri and keeps it current while the fragment is
 * resumed. onCreate() builds the content observer, the UI handler and the data access object.
 * onResume() starts a HandlerThread whose UriResolveHandler receives REFRESH_ITEM messages
 * carrying the Uri, and onPause() quits it and drops the observer. setItemUri() can be called
 * before or after onCreate(), and swaps the observer registration when the Uri changes. The
 * options menu offers a share entry built from item.url and a parts entry shown only for items
 * that accept ranges, while subclasses supply onItemChanged().
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.data.DownloadItem;
import org.teldavio.honey.idm.internet.download.manager.management.data.LoadDataAccess;
import org.torbevex.android.compat.CompatFragmentActivity;
import org.torbevex.android.compat.MenuItemCompat;

/**
 * Base fragment that loads a download item and observes its changes.
 */
public abstract class BaseLoadingItemFragment extends Fragment {
	/**
	 * Null while no item is loaded; updateShareIntent() then hides the share entry and
	 * onCreateOptionsMenu() hides the parts entry.
	 */
	protected DownloadItem item;

    View view;

    /**
     * Target of the content observer and the payload of every REFRESH_ITEM message.
     */
    Uri itemUri;
	MenuItem partsMenuItem;
	Spinner connectionSpinner;


	/**
	 * The what code that requestItemUpdate() sets on each message it sends.
	 */
	protected static final int REFRESH_ITEM = 0;
	private MenuItem shareMenuItem;

	/**
	 * Url last placed in the share intent, so a repeat call with the same url leaves the menu item
	 * alone.
	 */
	private String shareUrl;
	/**
	 * Both exist only between onResume() and onPause(); requestItemUpdate() checks workerHandler
	 * for null.
	 */
	private HandlerThread workerThread;
	private Handler workerHandler;
	Handler uiHandler;
	LoadDataAccess dataStore;
	
	private ContentObserver observer;
	private ContentResolver resolver;
	/**
	 * True while observer is registered with resolver, so unregisterObserver() never unregisters
	 * twice.
	 */
	private boolean observing;

	
	/**
	 * There are four outcomes: no menu yet does nothing, no item hides the entry, a new url shows
	 * it and attaches a fresh intent, and an unchanged url changes nothing. For example, two calls
	 * with the same url set the intent only on the first, since shareUrl then matches.
	 */
	final void updateShareIntent() {
		AppLog.logInfo("BaseLoadingItemFragment", "updateShareToIntent");
	    if(shareMenuItem == null)
	    	AppLog.logInfo("BaseLoadingItemFragment", "updateShareToIntent menu is null");
	    else if(item == null) {
	    	AppLog.logInfo("BaseLoadingItemFragment", "updateShareToIntent item is null");
	    	shareMenuItem.setVisible(false);
		}
	    else if(shareUrl == null || !shareUrl.equals(item.url)) {
			shareUrl = item.url;
	    	shareMenuItem.setVisible(true);
	    	Intent share = createShareIntent();
	    	AppLog.logInfo("BaseLoadingItemFragment", "updateShareToIntent setting ", share, " to ", shareMenuItem.hashCode());
	    	MenuItemCompat.setIntent(shareMenuItem, share);
	    }
	}
	
	/**
	 * Reads item.url, so item must be non-null when this runs.
	 */
	private Intent createShareIntent() {
		Intent share = new Intent(Intent.ACTION_SEND);
	    share.putExtra(Intent.EXTRA_TEXT, item.url);
	    share.setType("text/plain");
		return share;
	}
	
	/**
	 * Sets up the allowed connection dropdown.
	 * @param spinner
	 */
	private void setupSpinner(Spinner spinner) {
		// The dropdown lists the allowed_connection_short strings, and both adapter and listener
		// get this fragment.
		spinner.setAdapter(new SourceDropDownAdapter(this, getActivity(),
                        android.R.layout.simple_spinner_item, android.R.id.text1,
						getResources().getStringArray(R.array.allowed_connection_short)));
		spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
	}
	
	private Spinner createSpinner() {
		Spinner spinner = new Spinner(getActivity());
		spinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return spinner;
	}
	
	
	private void unregisterObserver() {
		if(observing) {
			resolver.unregisterContentObserver(observer);
			observing = false;
		}
	}

	/**
	 * Replaces any earlier registration, so at most one is held, and true makes changes under
	 * descendant Uris of itemUri notify as well. A null itemUri registers nothing.
	 */
	private void registerObserver() {
		if(itemUri != null) {
			if(observing)
				unregisterObserver();
			resolver.registerContentObserver(itemUri, true, observer);
			observing = true;
		}
	}
	
	/**
	 * Does nothing while workerHandler is null, which is before onResume() and after onPause(). The load uses
	 * itemUri as it is when the message is sent.
	 */
	protected void requestItemUpdate() {
		if(workerHandler != null) {
			Message m = Message.obtain();
			m.obj = itemUri;
			m.what = REFRESH_ITEM ;
			workerHandler.sendMessage(m);
		}
	}

	/**
	 * Before onCreate() creates observer, only the uri is stored; onCreate() then applies it with a refresh.
	 * After that, the old registration is swapped for one on the new uri.
	 */
	public void setItemUri(Uri uri, boolean refresh) {
		if(observer == null) {
			this.itemUri = uri;
		} else {
			if(itemUri != null)
				unregisterObserver();

			this.itemUri = uri;
			registerObserver();

			if(refresh)
				requestItemUpdate();	
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Handler is made on the thread running onCreate(), so observer callbacks are
		// delivered through that thread's looper.
		observer = new ItemContentObserver(this, new Handler());
		resolver = getActivity().getContentResolver();
		dataStore = new LoadDataAccess(getActivity());
		uiHandler = new ItemLoadHandler(this);
		// The refresh does nothing here because workerHandler exists only after onResume(), which
		// then loads the item.
		if(itemUri != null) {
			setItemUri(itemUri, true);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		AppLog.logInfo("BaseLoadingItemFragment", "onCreateOptionsMenu");
		inflater.inflate(R.menu.item_details_fragment_menu, menu);

		partsMenuItem = menu.findItem(R.id.menu_change_parts_number);
		// Shown only once an item is loaded and that item accepts ranges.
		partsMenuItem.setVisible(item != null && item.getAcceptsRange());

		shareMenuItem = menu.findItem(R.id.menu_share_link);
		updateShareIntent();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.view = view;
		// The view stays invisible until a subclass shows it when an item arrives.
		this.view.setVisibility(View.INVISIBLE);
		connectionSpinner = (Spinner) view.findViewById(R.id.allowed_connection_spinner);
		if(connectionSpinner == null) {
			// no spinner in the layout, so it is put into the activity's bar
			connectionSpinner = createSpinner();
			((CompatFragmentActivity)getActivity()).getDelegate().setCustomView(connectionSpinner);
		}
		// Runs for both a spinner from the layout and one placed in the bar.
		setupSpinner(connectionSpinner);
	}
	
	
	protected abstract void onItemChanged(DownloadItem item);

	/**
	 * Handles the share link menu item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		if (item.getItemId() == R.id.menu_share_link) {
			try {
				Intent intent = createShareIntent();
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// ignored
			}
			// The click counts as handled even when no activity can take the share intent.
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;	
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Each onResume() starts its own worker thread, and onPause() quits it.
		workerThread = new HandlerThread("update_item_info");
		workerThread.start();
		// Messages go to the worker looper, so item loads run off the main thread.
		workerHandler = new UriResolveHandler(this, workerThread.getLooper());
		// Registering before the request means a change made while the first load runs still
		// reaches observer.
		registerObserver();
		requestItemUpdate();
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterObserver();
		if(workerThread != null) {
			// Quitting the looper discards messages still queued, and nulling workerHandler turns
			// later requestItemUpdate() calls into no-ops.
			workerThread.getLooper().quit();
			workerThread = null;
			workerHandler = null;
		}
	}
}
