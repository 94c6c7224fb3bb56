/*
 * Shows a static tutorial page from the layout id given as the "layoutId" argument.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LayoutFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Throws if no arguments bundle was set.
		return inflater.inflate(getArguments().getInt("layoutId"), container, false);
	}

}
