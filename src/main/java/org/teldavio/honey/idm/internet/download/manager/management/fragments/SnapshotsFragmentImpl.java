/*
 * Moves the snapshot cache's work between threads: saveSnapshot() and loadSnapshot() run the base
 * code on BackgroundExecutor, while cacheSnapshot() and removeSnapshot() post the base code to
 * handler. The memory cache and listener list are therefore touched on the thread that built the
 * fragment. Because the base save and load call cacheSnapshot() and removeSnapshot(), their
 * results hop back through handler. It also reads snapshotHeight from resources before the base
 * onCreate().
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.teldavio.honey.idm.internet.download.manager.management.R;

/**
 * Runs file cache work in the background and memory cache
 * updates on the main thread.
 */
public final class SnapshotsFragmentImpl extends BrowserSnapshotsFragment {
	public static BrowserSnapshotsFragmentBuilder builder() {
		return new BrowserSnapshotsFragmentBuilder();
	}

	/**
	 * Made when the fragment is constructed, so it posts to the looper of the constructing thread.
	 */
	private Handler handler = new Handler();
	private View view;

	private void initViews() {
		
	}
	private void readDimensions(Bundle savedInstanceState) {
		snapshotHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.browser_snapshot_height);
	}
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		// Neither this class nor its base inflates a layout, so Fragment's default null is
		// returned and the fragment has no view.
		view = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
		return view;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// snapshotHeight is read before super.onCreate() runs.
		readDimensions(savedInstanceState);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}
	@Override
	public void saveSnapshot(final String uri, final Bitmap bitmap) {
		com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The base save ends in removeSnapshot(), which this class posts back to handler.
				SnapshotsFragmentImpl.super.saveSnapshot(uri, bitmap);
			}
		});
	}
	@Override
	public void loadSnapshot(final String uri) {
		com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The base load calls cacheSnapshot() on success, which is again posted to
				// handler.
				SnapshotsFragmentImpl.super.loadSnapshot(uri);
			}
		});
	}
	@Override
	public void cacheSnapshot(final String uri, final Bitmap bitmap) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A runtime exception from the base method is logged instead of being thrown on
				// the handler thread.
				try {
					SnapshotsFragmentImpl.super.cacheSnapshot(uri, bitmap);
				} catch (RuntimeException e) {
					Log.e("BrowserSnapshotsFragment_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}
	@Override
	public void removeSnapshot(final String uri) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					SnapshotsFragmentImpl.super.removeSnapshot(uri);
				} catch (RuntimeException e) {
					Log.e("BrowserSnapshotsFragment_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}
}
