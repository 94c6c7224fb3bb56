/*
 * Tutorial fragment that inflates the layout whose id comes in the "layoutId" argument, then shows
 * a sample failed download by flipping the progress flipper to child 1 and filling the failed
 * progress bar to 90.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import android.widget.ViewFlipper;

public class FailedProgressFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    // The fragment must be given arguments holding a "layoutId" int; if no arguments were set,
	    // getArguments() returns null and this line throws.
	    int layout = getArguments().getInt("layoutId");
	    
		return inflater.inflate(layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		ViewFlipper progressFlipper = (ViewFlipper) view.findViewById(R.id.progress_flipper);
	    progressFlipper.setDisplayedChild(1);
	    ((ProgressBar) progressFlipper.findViewById(R.id.progress_failed)).setProgress(90);
	}
}
