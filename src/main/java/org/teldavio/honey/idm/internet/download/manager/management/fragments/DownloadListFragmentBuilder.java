/*
 * Produces a DefaultDownloadListFragment, typed as DownloadListFragment, and sets as its arguments
 * the Bundle that the package-private constructor creates empty.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.os.Bundle;

public class DownloadListFragmentBuilder {
	private Bundle	arguments;

	DownloadListFragmentBuilder() {
		arguments = new Bundle();
	}

	public DownloadListFragment build() {
		DefaultDownloadListFragment fragment = new DefaultDownloadListFragment();
		fragment.setArguments(arguments);
		return fragment;
	}
}
