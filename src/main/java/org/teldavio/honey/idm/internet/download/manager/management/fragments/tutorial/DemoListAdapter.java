/*
 * Draws fake download rows for the fast-actions tutorial. The first row looks like a download at
 * 70% that shows as paused or running, depending on a flag that DemoActionListener flips through
 * pause() and resume(). Every other row shows as a finished 26 Mb download.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.torbevex.android.commons.views.mutablelist.ReorderableArrayAdapter;
import android.widget.ViewFlipper;

final class DemoListAdapter extends ReorderableArrayAdapter {
	/**
	 * Shared by all rows but only read for position 0, so toggling it changes the first row alone.
	 */
	private boolean paused;
	final FastActionsDemoFragment fragment;

	DemoListAdapter(
			FastActionsDemoFragment fragment, Context context,
			int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
		this.fragment = fragment;
	}

	public void pause() {
		paused = true;
		// Forces getView to run again for the visible rows so the new flag shows.
		notifyDataSetChanged();
	}

	public void resume() {
		paused = false;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter inflates or reuses the row and fills its name text; this method then
		// overrides the progress widgets.
		View verticalView = super.getView(position, convertView, parent);
		View unresumableWarning =
				verticalView.findViewById(R.id.unresumable_warning);
		ViewFlipper progressFlipper =
				(ViewFlipper)verticalView.findViewById(R.id.progress_flipper);
		ProgressBar pendingSpace =
				(ProgressBar)verticalView.findViewById(R.id.progress_pending);
		ProgressBar completedSpace =
				(ProgressBar)verticalView.findViewById(R.id.progress_completed);
		ProgressBar inProgressSpace =
				(ProgressBar)verticalView.findViewById(R.id.progress_in_progress);
		TextView percentsText =
				(TextView)verticalView.findViewById(R.id.percents_text);
		TextView statusText =
				(TextView)verticalView.findViewById(R.id.status_text);
		TextView progressText =
				(TextView)verticalView.findViewById(R.id.progress_text);
		// Hidden for every row, because no demo row needs the warning.
		unresumableWarning.setVisibility(View.GONE);
		// Only the first row reacts to the paused flag; with three items, rows 1 and 2 both take
		// the completed branch.
		if (position == 0) {
			progressText.setText("700 Mb / 1 Gb");
			pendingSpace.setProgress(70);
			// Both bars are set to 70 so the same level shows whichever flipper child is
			// displayed.
			inProgressSpace.setProgress(70);
			percentsText.setText("70%");
			if (paused) {
				statusText.setText(R.string.status_paused);
				// Paused shows flipper child 3 and running shows child 2, so switching state moves
				// between two bars at the same 70 level.
				progressFlipper.setDisplayedChild(3);
			} else {
				statusText.setText(R.string.status_in_progress);
				progressFlipper.setDisplayedChild(2);
			}
		} else {
			progressText.setText("26 Mb / 26 Mb");
			statusText.setText(R.string.status_completed);
			percentsText.setText("100%");
			completedSpace.setProgress(100);
			// Rows are recycled, so every branch sets status, text and flipper child again rather
			// than relying on earlier values.
			progressFlipper.setDisplayedChild(0);
		}
		return verticalView;
	}
}
