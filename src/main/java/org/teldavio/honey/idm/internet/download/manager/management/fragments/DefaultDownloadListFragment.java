package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The concrete list fragment that the builder produces.
 */
public final class DefaultDownloadListFragment extends DownloadListFragment {

	/**
	 * Holds the same view that was returned, as created by the superclass.
	 */
	private View	rootView;

	/**
	 * The builder's constructor is package-private, so code outside this package creates builders
	 * here.
	 */
	public static DownloadListFragmentBuilder newBuilder() {
		DownloadListFragmentBuilder builder = new DownloadListFragmentBuilder();
		return builder;
	}

	@Override
	public View a(LayoutInflater inflater,
		ViewGroup container, Bundle savedInstanceState) {
		rootView = super.a(inflater, container, savedInstanceState);
		return rootView;
	}

	private void setUpView() {
	}

	private void restoreState(Bundle savedInstanceState) {
	}

	@Override
	public void a(Bundle savedInstanceState) {
		restoreState(savedInstanceState);
		super.a(savedInstanceState);
	}

	@Override
	public void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
		setUpView();
	}

}
