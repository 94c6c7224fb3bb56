/*
 * Writes the connection spinner's selection to the default shared preferences in the 1-based
 * string form that ConnectionFragment reads back.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

class ConnectionSelectListener implements AdapterView.OnItemSelectedListener {
	final ConnectionFragment fragment;

	ConnectionSelectListener(ConnectionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parentView,
							   View selectedItemView, int position, long id) {
		// Position 0 is stored as "1", position 2 as "3".
		String value = String.valueOf(position + 1);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
		// commit() writes synchronously, so the value is on disk before this returns.
		preferences.edit().putString("common_pref_allowed_connection", value).commit();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parentView) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
		// With no selection the preference resets to the first entry.
		preferences.edit().putString("common_pref_allowed_connection", "1").commit();
	}
}
