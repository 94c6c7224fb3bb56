/*
 * Hosts the MIME group tutorial page: a two-row group list that responds to pause and resume
 * swipes, and a scripted finger animation showing them. onViewCreated sets up the list, onResume
 * posts a MimeGroupScrollHandler that builds and plays the animation, and onPause resets and
 * clears it. The scheduler field is the state shared with the handler; while it is null the next
 * handler run rebuilds it.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.util.TipAnimationScheduler;
import org.teldavio.honey.idm.internet.download.manager.management.views.TipAnimatorLayout;
import org.torbevex.android.commons.views.list.fastactions.FastActionsListView;

public class MimeGroupsFragment extends Fragment {
	ScrollView scrollView;
	TipAnimationScheduler scheduler;

	// Builds a tip animation that shows swipe gestures on the first group.
	void startAnimation() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		Resources resources = activity.getResources();
		FastActionsListView listView = (FastActionsListView)scrollView.findViewById(R.id.list);
		int activeZone = resources.getDimensionPixelSize(R.dimen.fast_action_active_zone);
		int menuWidth = resources.getDimensionPixelSize(R.dimen.fast_action_min_width);
		// Needs at least one laid-out child; getChildAt(0) returns null otherwise. The touch line
		// is 70% down the first group.
		int y = (int)(0.7f * listView.getChildAt(0).getHeight());
		int startX = listView.getWidth() / 10;
		int finishX = listView.getWidth() - listView.getWidth() / 5;
		// For a 1000 px list with activeZone 50 and menuWidth 200: startX 100, finishX 800,
		// visibleX 550, hiddenX 750.
		int visibleX = finishX - menuWidth - activeZone;
		int hiddenX = finishX - activeZone;
		scheduler = new TipAnimationScheduler(
				listView, (TipAnimatorLayout)scrollView.findViewById(R.id.animator_layout));
		// The offset is fixed even though only right-side swipes follow here: a drag to visibleX
		// reveals the menu, then a shorter drag to hiddenX stays inside the active zone.
		scheduler.setOffset(startX, startX + activeZone);
		scheduler.showAt(finishX, y);
		scheduler.addMove(finishX, y, visibleX, y, 2000);
		scheduler.releaseAt(visibleX, y);
		scheduler.addDelay(2000);
		scheduler.showAt(finishX, y);
		scheduler.addMove(finishX, y, hiddenX, y, 1000);
		scheduler.releaseAt(hiddenX, y);
		scheduler.addDelay(2000);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Expects a "layoutId" layout holding scroll_view, list and animator_layout.
		return inflater.inflate(getArguments().getInt("layoutId"), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		scrollView = (ScrollView)view.findViewById(R.id.scroll_view);

		FastActionsListView listView = (FastActionsListView)view.findViewById(R.id.list);
		// Shrinks the fast-action scaling and moves its text, to suit the group rows.
		listView.setActionMaxScaleFactor(0.3f);
		listView.setActionTextBottomOffset(getResources().getDimensionPixelOffset(
				R.dimen.groups_fast_action_text_bottom));
		// The adapter reads theme icons in its constructor, so this must run after the fragment is
		// attached.
		MimeGroupAdapter adapter = new MimeGroupAdapter(this, getActivity(),
				R.layout.li_mime_group, android.R.id.text1);
		adapter.add(getString(R.string.mime_group_all));
		// Order matters: the adapter gives position 0 the "all" icon and the counters.
		adapter.add(getString(R.string.mime_group_video));
		listView.setAdapter(adapter);
		listView.setOnFastActionTriggeredListener(new MimeGroupActionListener(this, adapter));
		listView.setLeftMenuResId(R.menu.fast_actionbar_for_groups_left);
		listView.setRightMenuResId(R.menu.fast_actionbar_for_groups_right);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new handler per resume; the message fires 100 ms later on this thread's looper.
		new MimeGroupScrollHandler(this).sendEmptyMessageDelayed(100500, 100);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (scheduler != null) {
			// Stops any running animation before dropping it, so the next resume starts over.
			scheduler.reset();
			scheduler = null;
		}
	}
}
