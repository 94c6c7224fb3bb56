/*
 * The concrete download list fragment that DownloadListFragmentBuilder produces. It keeps the view
 * inflated by the superclass in rootView and wraps the superclass lifecycle: restoreState runs
 * before super.onCreate, and setUpView runs after super.onViewCreated.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class DefaultDownloadListFragment extends DownloadListFragment {

	private View	rootView;

	/**
	 * This is the public way to get a builder, since the builder's constructor is package-private;
	 * each call returns a fresh builder.
	 */
	public static DownloadListFragmentBuilder newBuilder() {
		DownloadListFragmentBuilder builder = new DownloadListFragmentBuilder();
		return builder;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
		ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	private void setUpView() {
	}

	private void restoreState(Bundle savedInstanceState) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		restoreState(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setUpView();
	}

}
