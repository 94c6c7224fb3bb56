/*
 * Tutorial fragment that inflates the layout named by the "layoutId" argument and shows a sample
 * download waiting for a connection. It flips the progress flipper to child 3, hides the resume
 * warning and sets the status text to the waiting-for-connection string.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.teldavio.honey.idm.internet.download.manager.management.R;

public class WaitingFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    int layout = getArguments().getInt("layoutId");
	    
		return inflater.inflate(layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		ViewFlipper progressFlipper = (ViewFlipper) view.findViewById(R.id.progress_flipper);
	    // Child 3 is the waiting state, distinct from child 2 used for loading and child 1 used
	    // for a failed download in the other tutorial fragments.
	    progressFlipper.setDisplayedChild(3);
	    
	    view.findViewById(R.id.unresumable_warning).setVisibility(View.GONE);
	    ((TextView) view.findViewById(R.id.status_text)).setText(R.string.waiting_for_connection);
	}
}
