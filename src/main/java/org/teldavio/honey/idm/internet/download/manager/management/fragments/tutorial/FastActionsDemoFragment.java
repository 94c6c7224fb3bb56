/*
 * Hosts the fast-actions tutorial page: a list of three sample rows that respond to pause and
 * resume swipes, plus a scripted finger animation showing those swipes. onViewCreated builds the
 * list, onResume posts a DemoScrollHandler that calls startAnimation and plays it, and onPause
 * resets the animation and drops it, so each resume builds it afresh. The scheduler field is the
 * state shared with the handler, and a null value means the animation must be rebuilt.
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

public class FastActionsDemoFragment extends Fragment {
	ScrollView scrollView;
	/**
	 * Null until the handler's first run after a resume, and null again after onPause.
	 */
	TipAnimationScheduler scheduler;

	// Builds a tip animation that shows swipe gestures on the first list item.
	void startAnimation() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		Resources resources = activity.getResources();
		FastActionsListView listView = (FastActionsListView)scrollView.findViewById(R.id.list);
		int activeZone = resources.getDimensionPixelSize(
				R.dimen.fast_action_active_zone);
		int menuWidth = resources.getDimensionPixelSize(
				R.dimen.fast_action_min_width);
		// Needs at least one laid-out child, since getChildAt(0) returns null otherwise; the touch
		// line sits 70% down the first row.
		int y = (int)(0.7f * listView.getChildAt(0).getHeight());
		int startX = listView.getWidth() / 10;
		int centerX = startX + activeZone;
		int finishX = listView.getWidth() - listView.getWidth() / 5;
		// For a 1000 px list with activeZone 50 and menuWidth 200: startX 100, centerX 150,
		// finishX 800, visibleX 550, hiddenX 750.
		int visibleX = finishX - menuWidth - activeZone;
		int hiddenX = finishX - activeZone;
		scheduler = new TipAnimationScheduler(
				listView, (TipAnimatorLayout)scrollView.findViewById(R.id.animator_layout));
		scheduler.setOffset(startX, centerX);
		// Three gestures run in order, each followed by a 2000 ms pause: a short left-side drag, a
		// right-side drag far enough to reveal the menu, then a shorter one that stays inside the
		// active zone.
		scheduler.showAt(startX, y);
		scheduler.addMove(startX, y, centerX, y, 1000);
		scheduler.releaseAt(centerX, y);
		scheduler.addDelay(2000);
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
		// Expects a "layoutId" argument naming a layout that contains scroll_view, list and
		// animator_layout.
		return inflater.inflate(getArguments().getInt("layoutId"), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		scrollView = (ScrollView)view.findViewById(R.id.scroll_view);

		FastActionsListView listView = (FastActionsListView)view.findViewById(R.id.list);
		DemoListAdapter adapter = new DemoListAdapter(
				this, getActivity(), R.layout.li_item, R.id.name_text);
		adapter.add("Example 1");
		adapter.add("Example 2");
		adapter.add("Example 3");
		// The adapter must be set before the listener and menu ids so the listener it holds is the
		// one that is drawn.
		listView.setAdapter(adapter);
		listView.setOnFastActionTriggeredListener(
				new DemoActionListener(this, adapter));
		listView.setLeftMenuResId(R.menu.fast_actionbar_left);
		listView.setRightMenuResId(R.menu.fast_actionbar_right);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The message runs on this thread's looper 100 ms later; a handler is made on each resume,
		// so every resume plays the tip again.
		new DemoScrollHandler(this).sendEmptyMessageDelayed(100500, 100);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (scheduler != null) {
			// Reset before dropping the reference so a half-played animation stops; the next
			// resume then builds a new one.
			scheduler.reset();
			scheduler = null;
		}
	}
}
