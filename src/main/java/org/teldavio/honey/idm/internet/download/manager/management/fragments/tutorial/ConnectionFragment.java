/*
 * Shows a tutorial page from the layout whose id arrives in the "layoutId" argument, and syncs its
 * connection spinner with the shared "common_pref_allowed_connection" preference. The spinner
 * starts at the stored choice, and ConnectionSelectListener writes every later selection back.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import org.teldavio.honey.idm.internet.download.manager.management.R;

public class ConnectionFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The caller must supply "layoutId" in the arguments; without arguments getArguments()
		// returns null and this throws.
		return inflater.inflate(getArguments().getInt("layoutId"), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Spinner spinner = (Spinner) view.findViewById(R.id.allowed_connection_spinner);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Missing preference falls back to "1", which selects the first spinner entry.
		String selectValue = preferences.getString("common_pref_allowed_connection", "1");
		// Stored values are 1-based, spinner positions are 0-based
		int selectIndex = Integer.parseInt(selectValue) - 1;
		spinner.setSelection(selectIndex);
		// Attached after setSelection, so the initial selection goes through the listener too,
		// which writes the same value back.
		spinner.setOnItemSelectedListener(new ConnectionSelectListener(this));
	}
}
