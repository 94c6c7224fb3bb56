/*
 * Feeds a spinner with the recently used download directories, kept in preferences under the keys
 * "directory0", "directory1" and so on. The constructor builds the list from those keys, with an
 * optional auto-directory entry always placed first. selectDirectory moves a choice to the top,
 * trims the list and writes it back, so the order survives restarts.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.teldavio.honey.idm.internet.download.manager.management.LoaderDroid;
import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.settings.AutoDirSettings;

public class DirectorySpinnerAdapter extends BaseAdapter implements
		SpinnerAdapter {

	private LayoutInflater inflater;
	private ArrayList directories;
	private boolean autoDirectory;
	private int maxDirectories;
	private SharedPreferences prefs;

	public DirectorySpinnerAdapter(Context ctx, SharedPreferences prefs,
			int maxDirectories, LayoutInflater inflater) {
		autoDirectory = AutoDirSettings.isAutoDirEnabled(ctx);
		directories = new ArrayList();
		this.maxDirectories = maxDirectories;
		this.prefs = prefs;
		this.inflater = inflater;
		// The auto-directory entry sits at index 0 and is never written to preferences, but it
		// counts toward maxDirectories.
		if (autoDirectory) {
			directories.add(ctx.getString(R.string.autodir_choice));
		}
		boolean lastFromPreferences = false;
		// Reads the keys in order and stops at the first missing one, so a gap hides any later
		// keys.
		for (int i = 0; i < maxDirectories; ++i) {
			String pref = "directory" + i;
			if (prefs.contains(pref)) {
				lastFromPreferences = true;
				directories.add(prefs.getString(pref, ""));
			} else {
				break;
			}
		}
		// With nothing saved, LoaderDroid.downloadDir is the only real entry.
		if (!lastFromPreferences) {
			directories.add(LoaderDroid.downloadDir);
		}
	}

	public int selectDirectory(String directory) {
		// Removing the directory first keeps it from appearing twice. Example with auto on, max 3
		// and list [auto, A, B]: selecting C gives [auto, C, A, B], which is trimmed to [auto, C,
		// A]. Preferences then hold directory0=C and directory1=A.
		directories.remove(directory);
		int startPosition = autoDirectory ? 1 : 0;
		directories.add(startPosition, directory);
		while (directories.size() > maxDirectories) {
			directories.remove(directories.size() - 1);
		}
		SharedPreferences.Editor editor = prefs.edit();
		// store preferences to start from 0
		for (int i = startPosition; i < directories.size(); ++i) {
			editor.putString("directory" + (i - startPosition),
					(String) directories.get(i));
		}
		editor.commit();
		notifyDataSetChanged();
		// The selected entry's position: 1 when the auto entry is shown, else 0.
		return startPosition;
	}

	@Override
	public int getCount() {
		return directories.size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					android.R.layout.simple_spinner_dropdown_item, parent,
					false);
		}
		((TextView) convertView.findViewById(android.R.id.text1))
				.setText(directories.get(position).toString());
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return directories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					android.R.layout.simple_spinner_item, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1))
				.setText(directories.get(position).toString());
		return convertView;
	}

}
