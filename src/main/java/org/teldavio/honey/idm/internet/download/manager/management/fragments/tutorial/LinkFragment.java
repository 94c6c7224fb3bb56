/*
 * Shows a tutorial page from the "layoutId" layout and makes links in its text_link view
 * clickable.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.teldavio.honey.idm.internet.download.manager.management.R;

public class LinkFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(getArguments().getInt("layoutId"), container, false);
		TextView textView = (TextView)rootView.findViewById(R.id.text_link);
		// Without a movement method, links in the text are drawn but taps on them do nothing.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		return rootView;
	}
}
