/*
 * Tutorial fragment that inflates the layout named by the "layoutId" argument and fills three
 * sample download rows inside it: one loading normally, one of unknown size and one whose server
 * cannot resume. Each row holds its own progress flipper, and every flipper is set to child 2, the
 * loading state, so the three rows differ only in their bar, texts and warning.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.teldavio.honey.idm.internet.download.manager.management.R;

public class ProgressExamplesFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int layout = getArguments().getInt("layoutId");
	    
		return inflater.inflate(layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// this is example of normal behavior
	    View okView = view.findViewById(R.id.load_example_everything_ok);
	    
		// Each lookup starts from the row view rather than the root, because the same ids repeat
		// in every row and a root lookup would find only one of them.
		ViewFlipper progressFlipper = (ViewFlipper) okView.findViewById(R.id.progress_flipper);
		
		okView.findViewById(R.id.unresumable_warning).setVisibility(View.GONE);
	    // 2 is loading flipper item
	    progressFlipper.setDisplayedChild(2);
	    
	    // example with unknown size, showing the loading progress bar in indeterminate mode
	    View noSizeView = view.findViewById(R.id.load_example_no_size);
	    // With no known size there is no total to show, so the bar spins indeterminately and the
	    // text carries only the amount so far, "30 Mb", with no percentage.
	    noSizeView.findViewById(R.id.unresumable_warning).setVisibility(View.GONE);
        ProgressBar inProgress = (ProgressBar) noSizeView.findViewById(R.id.progress_in_progress);
	    inProgress.setIndeterminate(true);
	    
	    ViewFlipper noSizeProgressFlipper = (ViewFlipper) noSizeView.findViewById(R.id.progress_flipper);
	    noSizeProgressFlipper.setDisplayedChild(2);
	    ((TextView) noSizeView.findViewById(R.id.progress_text)).setText("30 Mb");
	    
	    // Unlike the other two rows, this row leaves its unresumable warning visible, and it shows
	    // 85 of 100 Mb, which is the 85 set on the bar and the "85%" text.
	    View unresumableView = view.findViewById(R.id.load_example_resume_unsupported);
	    ViewFlipper unresumableFlipper = (ViewFlipper) unresumableView.findViewById(R.id.progress_flipper);
	    unresumableFlipper.setDisplayedChild(2);
	    ((ProgressBar) unresumableView.findViewById(R.id.progress_in_progress)).setProgress(85);
	    ((TextView) unresumableView.findViewById(R.id.progress_text)).setText("85 Mb / 100 Mb");
	    ((TextView) unresumableView.findViewById(R.id.percents_text)).setText("85%");
	}
}
