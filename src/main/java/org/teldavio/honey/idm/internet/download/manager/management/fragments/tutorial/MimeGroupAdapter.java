/*
 * Draws sample MIME group rows for the tutorial. Row 0 shows the "all" icon and a counter of 3
 * that reads as in progress or paused, depending on a flag toggled by MimeGroupActionListener
 * through pause() and resume(). Every other row shows the video icon with all counters hidden.
 * Icon ids are read from the current theme once, when the adapter is made.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.torbevex.android.commons.views.mutablelist.ReorderableArrayAdapter;

final class MimeGroupAdapter extends ReorderableArrayAdapter {
	private boolean paused;
	private int allIconResId;
	/**
	 * Drawable resource ids read from theme attributes, so they follow the active theme.
	 */
	private int videoIconResId;
	final MimeGroupsFragment fragment;

	MimeGroupAdapter(
			MimeGroupsFragment fragment, Context context,
			int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
		this.fragment = fragment;
		TypedValue typedValue = new TypedValue();
		// Needs the fragment attached to an activity, or getActivity() is null and this throws.
		fragment.getActivity().getTheme().resolveAttribute(R.attr.ld_iconMimeAll,
				typedValue, false);
		// With resolveRefs false, data keeps the attribute's raw value, which is the drawable
		// resource id when the attribute holds a reference.
		allIconResId = typedValue.data;
		// The same TypedValue is reused; its first value was already copied into allIconResId.
		fragment.getActivity().getTheme().resolveAttribute(R.attr.ld_iconMimeVideo,
				typedValue, false);
		videoIconResId = typedValue.data;
	}

	public void pause() {
		paused = true;
		notifyDataSetChanged();
	}

	public void resume() {
		paused = false;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View verticalView = super.getView(position, convertView, parent);

		TextView title = (TextView)verticalView.findViewById(android.R.id.text1);
		if (position == 0) {
			// Set on every call because rows are recycled and may carry the other icon; the 0s
			// clear the other three sides.
			title.setCompoundDrawablesWithIntrinsicBounds(allIconResId, 0, 0, 0);
		} else {
			title.setCompoundDrawablesWithIntrinsicBounds(videoIconResId, 0, 0, 0);
		}

		TextView completed = (TextView)verticalView.findViewById(R.id.counter_completed);
		TextView failed = (TextView)verticalView.findViewById(R.id.counter_failed);
		TextView inProgress = (TextView)verticalView.findViewById(R.id.counter_in_progress);
		TextView inPaused = (TextView)verticalView.findViewById(R.id.counter_paused);
		TextView inPending = (TextView)verticalView.findViewById(R.id.counter_pending);

		// These three counters are hidden in every row, whatever the position or flag.
		completed.setVisibility(View.GONE);
		failed.setVisibility(View.GONE);
		inPending.setVisibility(View.GONE);

		// Exactly one of the three cases runs: another row hides both counters, a paused row 0
		// shows the paused counter, and a running row 0 shows the in-progress counter.
		if (position != 0) {
			inProgress.setVisibility(View.GONE);
			inPaused.setVisibility(View.GONE);
		} else if (paused) {
			inProgress.setVisibility(View.GONE);
			inPaused.setVisibility(View.VISIBLE);
			inPaused.setText("3");
		} else {
			inProgress.setVisibility(View.VISIBLE);
			inProgress.setText("3");
			inPaused.setVisibility(View.GONE);
		}
		return verticalView;
	}
}
