/*
 * Shows the new-download settings as a read-only tutorial sample: it inherits the layout inflation
 * and clickable link text from LinkFragment, then hides the progress and error panels, makes the
 * inputs unfocusable and fills two spinners with one sample label each.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import org.teldavio.honey.idm.internet.download.manager.management.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends LinkFragment {
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The layout must contain every id used below; a missing one makes findViewById return
		// null and this throws.
		view.findViewById(R.id.name_suggestions_progress)
				.setVisibility(View.GONE);
		view.findViewById(R.id.checking_progress).setVisibility(View.GONE);
		view.findViewById(R.id.error_panel).setVisibility(View.GONE);

		// Unfocusable so the sample fields take no input focus and bring up no keyboard.
		view.findViewById(R.id.url_edit).setFocusable(false);
		view.findViewById(R.id.name_spinner).setFocusable(false);
		view.findViewById(R.id.dir_edit).setFocusable(false);
		view.findViewById(R.id.allowed_connection_spinner).setFocusable(false);

		List<String> items = new ArrayList<String>();
		items.add(getString(R.string.dir_label));
		// dir_edit is treated as a Spinner here, so the layout must declare it as one for the cast
		// to work.
		Spinner dirSpinner = (Spinner) view.findViewById(R.id.dir_edit);
		ArrayAdapter<String> dirAdapter = new ArrayAdapter<String>(
				getActivity(),
				android.R.layout.simple_spinner_item,
				android.R.id.text1,
				items);
		dirSpinner.setAdapter(dirAdapter);

		// A fresh list is needed; reusing the first one would put both labels in the first
		// adapter.
		items = new ArrayList<String>();
		items.add(getString(R.string.autodir_choice));
		Spinner dirChoice = (Spinner) view.findViewById(R.id.autoselect_example);
		dirAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				android.R.id.text1, items);
		dirChoice.setAdapter(dirAdapter);
	}
}
